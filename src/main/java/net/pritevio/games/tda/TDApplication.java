package net.pritevio.games.tda;

import android.app.Application;

import org.acra.annotation.ReportsCrashes;

/**
 * The application, which carries ACRA's settings; TDAndroid installs ACRA with it and gives it
 * its sender: an HTTP form post of each report to the receiver that the system property
 * report.url names (default http://localhost:8644/reports, the stand-in of stubs/reporthost).
 * ACRA writes each report to a file and deletes the file once it is posted; a report whose post
 * failed stays in its file and goes with the next report.
 */
@ReportsCrashes(formKey = "")
public final class TDApplication extends Application
{
}
