package com.RaltaVan.adressstress;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.parse.Parse;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import parsestub.ParseServer;

/** Test helpers: the Parse server stand-in, a fresh app state, and waiting on background work. */
final class TestSupport {

    static final File SERVER_FOLDER = new File("target/parse-server");

    private TestSupport() {}

    /** Clears the app's stored state and the server's files, and starts the server stand-in. */
    static ParseServer freshApp() throws Exception {
        // The manifest asks for it; Robolectric grants it only when told, and Parse needs it when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Parse keeps its first initialisation for the whole class loader; each test's application
        // initialises it again from its own settings.
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        Object oldQueue = queue.get(null);
        if (oldQueue != null) {
            Method pause = oldQueue.getClass().getMethod("pause");
            pause.setAccessible(true);
            pause.invoke(oldQueue);
            queue.set(null, null);
        }
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
        RuntimeEnvironment.getApplication().onCreate();
        Program.deleteInstance();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.Address.Programs", 0).edit().clear().commit();
        deleteAll(SERVER_FOLDER);
        return ParseServer.start(ParseServer.PORT, SERVER_FOLDER);
    }

    /** Saves a 14-day program starting on the given day, as the setup path builds it. */
    static Program saveProgram(LocalDate start, Constants.difficulty difficulty, Constants.breathingLevel breathing) {
        Program program = Program.createProgramWith(start.toDateTimeAtStartOfDay(), start.plusDays(13).toDateTimeAtStartOfDay(), difficulty);
        program.breathingLevel = breathing;
        program.days = Program.createDaysFrom(start, start.plusDays(13));
        program.markCompletionForDifficulty();
        Constants.saveProgram(program, RuntimeEnvironment.getApplication());
        Program.deleteInstance();
        return program;
    }

    /** Runs the main looper until the condition holds, for at most 20 s of background work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    static List<String> files(File folder, String suffix) {
        List<String> texts = new ArrayList<>();
        File[] list = folder.listFiles((dir, name) -> name.endsWith(suffix));
        if (list != null) {
            Arrays.sort(list);
            for (File f : list) {
                try {
                    texts.add(suffix.equals(".jpg") ? f.getName() : Files.readString(f.toPath()));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return texts;
    }

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
