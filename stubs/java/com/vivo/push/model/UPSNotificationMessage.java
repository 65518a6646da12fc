// Stand-in for the vivo push SDK's notification message (the project reads none of its fields).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
