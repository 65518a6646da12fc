// Stand-in for the share SDK's carrier login page layout: plain views built in code.
package cn.sharesdk.cmcc.b;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.cmcc.utils.CmccCallback;

public class e {
    public final TextView e;
    public final Button f;
    public final RelativeLayout g;
    public final LinearLayout h_3;
    private final LinearLayout root;
    private final TextView bar;
    private final ProgressBar loading;
    private CmccCallback<String> callback;

    public e(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        bar = new TextView(context);
        bar.setVisibility(View.GONE);
        loading = new ProgressBar(context);
        e = new TextView(context);
        f = new Button(context);
        g = new RelativeLayout(context);
        h_3 = new LinearLayout(context);
        h_3.setVisibility(View.GONE);
        for (View v : new View[] {bar, loading, e, f, g, h_3}) {
            root.addView(v);
        }
    }

    public void a(CmccCallback<String> callback) {
        this.callback = callback;
    }

    public View a() {
        return root;
    }

    // Shows or hides the loading indicator.
    public void a(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Hides or shows the number, the confirm button and the other-way row.
    public void c(boolean hide) {
        int visibility = hide ? View.GONE : View.VISIBLE;
        e.setVisibility(visibility);
        f.setVisibility(visibility);
        g.setVisibility(visibility);
    }

    // Shows the explanation bar with the given string resource.
    public void a(int textRes) {
        bar.setText(textRes);
        bar.setVisibility(View.VISIBLE);
    }
}
