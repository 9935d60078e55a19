package net.pritevio.games.towerdefense;

import android.content.DialogInterface;
import android.util.Base64;

import org.acra.ErrorReporter;

import com.badlogic.gdx.files.FileHandle;

/**
 * The "Yes" button of the error report prompt: sends the error through ACRA with the bad file
 * attached (Base64, custom data "bad_file").
 */
final class BugReportListener implements DialogInterface.OnClickListener
{
    private FileHandle source;
    private Exception error;

    BugReportListener(GameMessageHandler handlerValue, FileHandle sourceValue, Exception errorValue)
    {
        source = sourceValue;
        error = errorValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ErrorReporter reporter = ErrorReporter.getInstance();

        // An unreadable file is printed, and the error is sent without it.
        try
        {
            reporter.putCustomData("bad_file", source.name() + ":" + Base64.encodeToString(source.readBytes(), Base64.NO_WRAP));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The report is written before handleException returns, so later reports go without the file.
        reporter.handleException(error);
        reporter.removeCustomData("bad_file");
    }
}
