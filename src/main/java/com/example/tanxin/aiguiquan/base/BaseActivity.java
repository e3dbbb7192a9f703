/*
 * Template for the app's activities. onCreate sets the subclass layout, binds the @BindView
 * fields, registers the activity with AppManager and only then calls initView, so bound views are
 * usable there. onDestroy removes the activity from AppManager and unbinds the views.
 */
package com.example.tanxin.aiguiquan.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.tanxin.aiguiquan.util.AppManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: sets the layout, binds the views and keeps the activity stack.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        unbinder = ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        initView(savedInstanceState);
    }

    protected abstract int setLayout();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        unbinder.unbind();
    }
}
