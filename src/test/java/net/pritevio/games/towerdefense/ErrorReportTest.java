package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.acra.CrashReportData;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The error report prompt (GameMessageHandler code 6) over a bad save file, sending through ACRA. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.acra", shadows = ErrorReportTest.ShadowReflectionCollector.class)
public class ErrorReportTest {

    /** Robolectric gives android.os.Build an instance field, on which ACRA's report stops before the custom data. */
    @Implements(className = "org.acra.ReflectionCollector")
    public static class ShadowReflectionCollector {
        @Implementation
        protected static String collectConstants(Class<?> someClass) {
            return "";
        }
    }

    @Rule
    public TemporaryFolder localDir = new TemporaryFolder();

    private static AlertDialog reportPrompt(Exception error, FileHandle badFile) {
        GameBase.platform.reportError("Send the corrupt file?", error, badFile);
        PromptHost.idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Send the corrupt file?", shadowOf(prompt).getMessage().toString());
        return prompt;
    }

    @Test
    public void yesSendsTheErrorWithTheBadFileAndNoSendsNothing() throws Exception {
        PromptHost.start(localDir.getRoot());
        List<CrashReportData> sent = new CopyOnWriteArrayList<CrashReportData>();
        ErrorReporter.getInstance().setReportSender(sent::add);
        FileHandle badFile = Gdx.files.local("SAVE.bad");
        badFile.writeString("<level", false);
        Exception error = new Exception("Bad level save");

        reportPrompt(error, badFile).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PromptHost.idle();
        reportPrompt(error, badFile).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PromptHost.idle();
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, sent.size());
        String custom = sent.get(0).getProperty(ReportField.CUSTOM_DATA);
        assertTrue(custom, custom.contains("bad_file = SAVE.bad:PGxldmVs")); // Base64 of "<level"
        assertTrue(sent.get(0).getProperty(ReportField.STACK_TRACE).contains("Bad level save"));
    }

    @Test
    public void anErrorWithoutAFileIsSentWithoutAsking() throws Exception {
        PromptHost.start(localDir.getRoot());
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        List<CrashReportData> sent = new CopyOnWriteArrayList<CrashReportData>();
        ErrorReporter.getInstance().setReportSender(sent::add);

        GameBase.platform.reportError("Player save error", new Exception("Disk full"), null); // GameSettings
        PromptHost.idle();
        assertSame(refusal, ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(sent.get(0).getProperty(ReportField.STACK_TRACE).contains("Disk full"));
    }
}
