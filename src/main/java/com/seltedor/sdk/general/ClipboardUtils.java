/*
 * Reads and writes the system clipboard for the engine, handling plain text and URIs. Reading
 * looks only at the first item of the primary clip and reports "type" as "text" or "url" together
 * with the value. Writing replaces the primary clip according to the request's "type".
 */
package com.seltedor.sdk.general;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

public final class ClipboardUtils {
    /**
     * Label attached to every clip written here. Reads ignore it.
     */
    private static final String LABEL = "Shield-Label";

    public static void readFromClipboard(String strjson) {
        Utils.invokeEngineExpressOnUiThread(strjson, (req, res)->{
            ClipboardManager cm = (ClipboardManager) ActivityManager.getInstance().getCurActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData cd = cm.getPrimaryClip();
                // An empty clipboard, or a first item with neither text nor a URI, leaves the
                // return value empty.
                if (cd != null && cd.getItemCount() > 0) {
                    ClipData.Item item = cd.getItemAt(0);
                    if (item != null) {
                        CharSequence text = item.getText();
                        // Text takes precedence over a URI when an item has both.
                        if(text != null) {
                            res.getRetValue().put("type", "text");
                            res.getRetValue().put("text", text.toString());
                        }
                        else if(item.getUri() != null) {
                            Uri url = item.getUri();
                            res.getRetValue().put("type", "url");
                            res.getRetValue().put("url", url.toString());
                        }
                    }
                }
            }
            return false;
        });
    }

    public static void writeToClipboard(String strjson) {
        Utils.invokeEngineExpressOnUiThread(strjson, (req, res) -> {
            ClipboardManager cm = (ClipboardManager) ActivityManager.getInstance().getCurActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                String type = req.getParams().getString("type");
                // type is matched without regard to case, so "TEXT" also works. Any other value
                // leaves the clipboard unchanged.
                if(type.equalsIgnoreCase("text")){
                    cm.setPrimaryClip(ClipData.newPlainText(LABEL, req.getParams().getString("text")));
                }
                else if(type.equalsIgnoreCase("url")){
                    // newRawUri stores the URI without resolving a MIME type, and the item has no
                    // text, so readFromClipboard reports it as "url".
                    cm.setPrimaryClip(ClipData.newRawUri(LABEL, Uri.parse(req.getParams().getString("url"))));
                }
            }
            return false;
        });
    }
}
