// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.Form: an acquired form, its id and the view that shows it.
package com.huawei.ohos.localability;

import android.view.View;

public class Form {
    private final int id;

    private final View view;

    Form(int id, View view) {
        this.id = id;
        this.view = view;
    }

    public int getId() {
        return id;
    }

    public View getView() {
        return view;
    }

    @Override
    public String toString() {
        return "Form(id=" + id + ")";
    }
}
