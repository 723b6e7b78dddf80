package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.impl.WorkManagerImpl;

import app.ui.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs a test in this app under Robolectric: the manifest's application starts before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The application starts WorkManager in its onCreate; each test gets a new application, so the
     * instance bound to the last one is dropped.
     */
    @After
    public void resetWorkManager() throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The file provider keeps the folders of the first application it served; each test's
     * application has its own.
     */
    @After
    public void resetFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The reader data that ships with the app.
     */
    protected static JSONObject shippedData() throws Exception {
        try (InputStream in = context().getAssets().open("reader.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Puts reader data in the app's files folder, where the app reads it in place of the shipped
     * data.
     */
    protected static void writeData(String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(context().getFilesDir(), "reader.json"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Starts the manifest's launcher activity, as the launcher would, and shows it.
     */
    protected static ActivityController<? extends Activity> startLauncher() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Hosts a screen in the app's own launcher activity once the reader data has loaded, in
     * place of the reader's text.
     */
    protected static <T extends Fragment> T host(T fragment) throws Exception {
        FragmentActivity activity = (FragmentActivity) startLauncher().get();
        waitFor(() -> ((AppContext) context()).getAppDefinition().isLoaded());
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeAllViews();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
