/*
 * Tests the message module and the media element modules end to end. alice sends bob one c2c
 * message with image, sound, file and video elements made from small files in the cache directory.
 * The test then edits, copies, converts and removes alice's copy through LKIMMessage, and after
 * logging in as bob it downloads each element. Every module is reached through instance ids taken
 * from earlier results and wrapped by ref. Each cached file holds its own name as bytes, so a
 * download is checked by comparing the written file with that name.
 */
package com.seltedor.contact.message;

import static com.seltedor.contact.ImHost.event;
import static com.seltedor.contact.ImHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.JavaOnlyMap;
import com.seltedor.contact.ImHost;
import com.seltedor.contact.ImHost.Cb;
import com.seltedor.contact.ImHost.P;
import com.seltedor.contact.conversation.LKIMConversation;
import com.seltedor.contact.utils.InstanceManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LKIMMessageTest {
    /**
     * Wraps the instanceId of a result object into the parameter map that message and element
     * calls expect.
     */
    private static JavaOnlyMap ref(JSONObject o) {
        return map("instanceId", o.getString("instanceId"));
    }

    /**
     * A successful download calls back with false first. The written file must hold the source
     * text, and when a progress event is named, its totalSize must equal the text length, which
     * for these ASCII names is also the byte count.
     */
    private static void got(Cb cb, String dst, String src, String progressEvent) throws Exception {
        assertEquals(false, cb.args[0]);
        assertEquals(src, new String(Files.readAllBytes(Paths.get(dst))));
        if (progressEvent != null) {
            assertEquals(src.length(), event(progressEvent).getJSONObject("progressInfo").getIntValue("totalSize"));
        }
    }

    @Test
    public void messageCallsAndMediaDownloads() throws Exception {
        ImHost im = new ImHost();
        im.login("alice");
        String d = RuntimeEnvironment.getApplication().getCacheDir() + "/";
        for (String n : new String[]{"a.png", "b.amr", "c.txt", "d.mp4", "e.jpg"}) {
            Files.write(Paths.get(d + n), n.getBytes());
        }
        LKIMConversation conv = im.get(LKIMConversation.class);
        P p = new P();
        // Element order matters: indexes 0 to 3 of the received elements below are the image,
        // sound, file and video (with snapshot), in that order.
        conv.sendMessage(map("type", 1, "receiver", "bob", "messageWrapper", map("createTime", "t", "message",
                map("elements", new Object[]{map("elementType", 2, "path", d + "a.png"), map("elementType", 3, "path", d + "b.amr"),
                        map("elementType", 5, "path", d + "c.txt"),
                        map("elementType", 12, "videoPath", d + "d.mp4", "snapshotPath", d + "e.jpg")}))), p);
        // The upload progress event ends at 100.
        assertEquals(100, event("LKIMMessageUploadProgressEvent").getIntValue("progress"));
        JSONObject sent = p.map();
        // The 64-bit unique id reaches JS exact.
        assertEquals(String.valueOf(((TIMMessage) InstanceManager.findInstance(sent.getString("instanceId"))).getMsgUniqueId()),
                sent.getString("msgUniqueId"));
        JavaOnlyMap self = ref(sent);

        LKIMMessage msg = im.get(LKIMMessage.class);
        // The message's messageLocator resolves to an instance that checkEquals finds equal to the
        // message itself.
        msg.checkEquals(self, ref(sent.getJSONObject("messageLocator")), p);
        assertEquals(true, p.value);
        msg.getSenderProfile(self, p);
        assertEquals("alice", p.map().getString("identifier"));
        // Each setter takes the instanceId plus one field. copy shows that customStr and customInt
        // carry over to the new message.
        msg.setCustomInt(map("instanceId", self.getString("instanceId"), "customInt", 5), p);
        msg.setCustomString(map("instanceId", self.getString("instanceId"), "customStr", "s"), p);
        msg.setSender(map("instanceId", self.getString("instanceId"), "sender", "zed"), p);
        msg.setTimestamp(map("instanceId", self.getString("instanceId"), "timestamp", 100), p);
        msg.copy(map("fromInstanceId", self.getString("instanceId")), p);
        assertEquals("s", p.map().getString("customStr"));
        assertEquals(5, p.map().getIntValue("customInt"));
        // After convertToImportedMsg, the last message in alice's conversation carries the set
        // sender and timestamp, with status 5.
        msg.convertToImportedMsg(self, p);
        conv.getLastMsg(map("type", 1, "receiver", "bob"), p);
        assertEquals("zed", p.map().getString("sender"));
        assertEquals(100, p.map().getIntValue("timestamp"));
        assertEquals(5, p.map().getIntValue("status"));
        // remove gives true for the message and false for an unknown id. After removal alice's
        // conversation has no last message.
        msg.remove(self, p);
        assertEquals(true, p.value);
        conv.getLastMsg(map("type", 1, "receiver", "bob"), p);
        assertNull(p.value);
        msg.remove(map("instanceId", "none"), p);
        assertEquals(false, p.value);

        // bob's copy is still there after alice's removal, and its elements give the ids for the
        // downloads.
        im.login("bob");
        conv.getLastMsg(map("type", 1, "receiver", "alice"), p);
        JSONArray e = p.map().getJSONArray("elements");
        Cb cb = new Cb();
        // The image element holds an imageList, and its first entry is downloaded.
        im.get(LKIMImage.class).getImage(ref(e.getJSONObject(0).getJSONArray("imageList").getJSONObject(0)), d + "1", cb);
        got(cb, d + "1", "a.png", "LKIMImageProgressCallback");
        LKIMSoundElem sound = im.get(LKIMSoundElem.class);
        sound.getSoundToFileProgress(ref(e.getJSONObject(1)), d + "2", cb);
        got(cb, d + "2", "b.amr", "LKIMSoundProgressCallback");
        // getSoundToFile raises no progress event, so no event name is passed.
        sound.getSoundToFile(ref(e.getJSONObject(1)), d + "3", cb);
        got(cb, d + "3", "b.amr", null);
        sound.getUrl(ref(e.getJSONObject(1)), cb);
        assertEquals("file://" + d + "b.amr", cb.args[1]);
        LKIMFileElem file = im.get(LKIMFileElem.class);
        file.getToFile(ref(e.getJSONObject(2)), d + "4", cb);
        got(cb, d + "4", "c.txt", "LKIMFileProgressCallback");
        file.getUrl(ref(e.getJSONObject(2)), cb);
        assertEquals("file://" + d + "c.txt", cb.args[1]);
        LKIMVideo video = im.get(LKIMVideo.class);
        video.getVideo(ref(e.getJSONObject(3).getJSONObject("videoInfo")), d + "5", cb);
        got(cb, d + "5", "d.mp4", "LKIMVideoProgressCallback");
        video.getUrl(ref(e.getJSONObject(3).getJSONObject("videoInfo")), cb);
        assertEquals("file://" + d + "d.mp4", cb.args[1]);
        LKIMSnapshot snapshot = im.get(LKIMSnapshot.class);
        snapshot.getImage(ref(e.getJSONObject(3).getJSONObject("snapshotInfo")), d + "6", cb);
        got(cb, d + "6", "e.jpg", "LKIMSnapshotProgressCallback");
        snapshot.getUrl(ref(e.getJSONObject(3).getJSONObject("snapshotInfo")), cb);
        assertEquals("file://" + d + "e.jpg", cb.args[1]);

        // An unknown instance fails through the callback with an error object whose message is
        // "not found instance".
        im.get(LKIMImage.class).getImage(map("instanceId", "none"), d + "7", cb);
        assertEquals("not found instance", ((JSONObject) cb.arg(0)).getString("message"));
    }
}
