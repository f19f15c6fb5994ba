/*
 * Subclasses override only the no-op hooks they need; onStart and onStop call their hooks after
 * the framework's own work.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base: sets the layout, then calls the hooks in a fixed order. Java, so that the log
 * tag serves as the property {@code logTag}, {@code logTag()} and {@code getLogTag()} alike.
 */
public class BaseActivity extends AppCompatActivity {

    public int getLayoutId() {
        return 0;
    }

    /**
     * setContentView uses this value, which is getLayoutId unless a subclass overrides it.
     */
    public int getLayoutResId() {
        return getLayoutId();
    }

    public String getLogTag() {
        // Uses the runtime class, so each subclass gets its own tag, e.g. MainActivity; an
        // anonymous subclass gets an empty string.
        return getClass().getSimpleName();
    }

    public String logTag() {
        return getLogTag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Data is set up first, then the views and their listeners, so observers registered
        // afterwards find the views in place.
        initData();
        initViews();
        setupViews();
        initListeners();
        observeViewModel();
        saveEmptyDefaults();
        observeMessages();
        scheduleUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartHook();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopHook();
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void setupViews() {
    }

    public void initListeners() {
    }

    public void observeViewModel() {
    }

    public void saveEmptyDefaults() {
    }

    public void observeMessages() {
    }

    public void scheduleUpdate() {
    }

    public void onStartHook() {
    }

    public void onStopHook() {
    }
}
