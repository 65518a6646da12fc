/*
 * Captures the current activity's window into a JPEG file for the engine. On the UI thread it
 * draws the decor view into an ARGB_8888 bitmap the size of the view, compresses it to the path
 * given in "fileName" and reports whether compression succeeded. When ActivityManager reports no
 * current activity, nothing runs and no request is handled.
 */
package com.seltedor.sdk.general;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureScreenUtils {
    public static void captureScreen(String strjson){
        Activity act = ActivityManager.getInstance().getCurActivity();
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drawing a view needs the UI thread, which both the outer runOnUiThread and
                    // this helper target.
                    Utils.invokeEngineExpressOnUiThread(strjson, (req, res) -> {
                        View view = act.getWindow().getDecorView();
                        // 将窗口内容绘制到Bitmap中
                        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        view.draw(canvas);

                        File file = new File(req.getParams().getString("fileName"));
                        // JPEG quality defaults to 100 when the request gives none.
                        // Bitmap.compress expects a value from 0 to 100.
                        int quality = 100;
                        if(req.getParams().containsKey("quality")){
                            quality = req.getParams().getIntValue("quality");
                        }
                        boolean result = false;
                        String msg = "";
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            // compress can return false when encoding fails even without an
                            // exception, and that value goes into "result".
                            result = bitmap.compress(Bitmap.CompressFormat.JPEG,quality,out);
                            out.close();
                            bitmap.recycle();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            msg = e.getMessage();
                        } catch (IOException e) {
                            e.printStackTrace();
                            msg = e.getMessage();
                        }
                        // "result" is false when the file cannot be opened or written, with the
                        // exception message in "msg" when one was thrown.
                        res.getRetValue().put("result", result);
                        res.getRetValue().put("msg", msg);
                        return false;
                    });
                }
            });


        }
    }
}
