/*
 * Base for fragment screens that fixes the start-up order: the subclass supplies a layout id, then
 * initView finds its views, then loadDate fills them.
 */
package com.seldevel.eqf.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        initView();
        loadDate();
    }

    public abstract int setLayout();

    public abstract void initView();

    public abstract void loadDate();

    /**
     * The generic return lets callers assign the view to any View subtype without a cast; a wrong
     * type fails at the assignment.
     */
    public <T extends View> T bindView(int id) {
        return findViewById(id);
    }
}
