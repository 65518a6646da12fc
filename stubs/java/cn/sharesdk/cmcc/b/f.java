// Stand-in for the share SDK's carrier SMS login page layout: plain views built in code; e and f hold what is typed.
package cn.sharesdk.cmcc.b;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.tools.utils.ResHelper;

public class f {
    public String e = "";
    public String f = "";
    public final TextView g;
    public final RelativeLayout h_3;
    public final LinearLayout i;
    private final LinearLayout root;
    private final ProgressBar loading;

    public f(Context context, boolean phoneEditable) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        loading = new ProgressBar(context);
        EditText phone = input(context, true);
        phone.setEnabled(phoneEditable);
        g = new TextView(context);
        int getCode = ResHelper.getStringRes(context, "ssdk_cmcc_get_vercode");
        if (getCode > 0) {
            g.setText(getCode);
        }
        h_3 = new RelativeLayout(context);
        i = new LinearLayout(context);
        i.setVisibility(View.GONE);
        for (View v : new View[] {loading, phone, input(context, false), g, h_3, i}) {
            root.addView(v);
        }
    }

    public View a() {
        return root;
    }

    // Shows or hides the loading indicator.
    public void a(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // A text field that keeps e (the phone number) or f (the code) up to date.
    private EditText input(Context context, boolean isPhone) {
        EditText field = new EditText(context);
        field.setInputType(isPhone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_NUMBER);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isPhone) {
                    e = s.toString();
                } else {
                    f = s.toString();
                }
            }
        });
        return field;
    }
}
