package com.seltedor.contact;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.seltedor.contact.conversation.LKIMConversation;
import com.seltedor.contact.friend.LKIMFriendshipManager;
import com.seltedor.contact.group.LKIMGroupManager;
import com.seltedor.contact.group.LKIMGroupPendencyItem;
import com.seltedor.contact.manager.LKIMManager;
import com.seltedor.contact.message.LKIMFileElem;
import com.seltedor.contact.message.LKIMImage;
import com.seltedor.contact.message.LKIMMessage;
import com.seltedor.contact.message.LKIMSnapshot;
import com.seltedor.contact.message.LKIMSoundElem;
import com.seltedor.contact.message.LKIMVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * React Native package that exposes the IM bridge modules to JS and gives IM its context.
 */
public class ContactPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new LKIMManager(reactContext));
        modules.add(new LKIMConversation(reactContext));
        modules.add(new LKIMImage(reactContext));
        modules.add(new LKIMSoundElem(reactContext));
        modules.add(new LKIMFileElem(reactContext));
        modules.add(new LKIMVideo(reactContext));
        modules.add(new LKIMSnapshot(reactContext));
        modules.add(new LKIMMessage(reactContext));
        modules.add(new LKIMGroupManager(reactContext));
        modules.add(new LKIMGroupPendencyItem(reactContext));
        modules.add(new LKIMFriendshipManager(reactContext));
        // Publishes the context to IM only after all modules are built. Until this runs,
        // IM.sendEvent drops every event. Each later call replaces the stored context with the
        // newest one.
        IM.s_reactApplicationContext = reactContext;
        return modules;
    }
}
