/*
 * Subclass of the AndroidX FileProvider, with no added behaviour.
 */
package com.seltedor.shield;

import androidx.core.content.FileProvider;

public class ShieldFileProvider extends FileProvider {
}
