package stubs;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Not a replacement itself: what the stand-ins under stubs/ share. Each stand-in records here, in
 * order, what the app handed it (and prints it, with the thread it came on); the native game's
 * stand-in records its calls here too, as "JNIHelper.name". reset() clears the record and the
 * stand-ins' in-memory state, as a new process would find them.
 */
public final class StandIns {

    private static final List<Object[]> record = new ArrayList<>();
    private static final List<Runnable> resetters = new ArrayList<>();

    private StandIns() {}

    public static synchronized void record(String call, Object... args) {
        record.add(new Object[] {call, args});
        System.out.println("[" + Thread.currentThread().getName() + "] " + call + " " + Arrays.deepToString(args));
    }

    /** The arguments of every call recorded under that name, oldest first. */
    public static synchronized List<Object[]> calls(String call) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] entry : record) {
            if (entry[0].equals(call)) found.add((Object[]) entry[1]);
        }
        return found;
    }

    /** A stand-in with in-memory state registers here how to clear it. */
    public static synchronized void onReset(Runnable resetter) {
        resetters.add(resetter);
    }

    public static synchronized void reset() {
        record.clear();
        for (Runnable resetter : resetters) resetter.run();
    }

    /** Answers on the main thread, after the current work, as the replaced SDKs do. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
