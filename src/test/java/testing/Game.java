package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.belvirex.Solitaire.Solitaire;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import engine.GameStart;
import engine.NativeCore;

/** Starts the game as the engine does and lets its clock run, for the tests. */
public final class Game {
    /** The last launched activity's controller, to pause, resume or destroy it. */
    public static ActivityController<Solitaire> controller;

    private Game() {
    }

    /** Solitaire launched on a device of the given memory class (256: not a low device). */
    public static Solitaire launch(int memoryClass) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(memoryClass);
        NativeCore.received.clear();
        controller = Robolectric.buildActivity(Solitaire.class).setup();
        return controller.get();
    }

    public static Solitaire launch() {
        return launch(256);
    }

    /** Runs the main looper's posted work that is due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass, in real time (for the code's java.util.Timer work) and on the looper clock. */
    public static void run(long ms) {
        try {
            GameStart.runFor(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a static field, to start a singleton or flag afresh between tests of one class. */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
