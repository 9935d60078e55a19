package net.pritevio.games.tda;

import android.app.Application;

import org.acra.annotation.ReportsCrashes;

/**
 * The application, which carries ACRA's settings; TDAndroid installs ACRA with it. No form key
 * and no address are set, so reports are kept on the device and sent nowhere.
 */
@ReportsCrashes(formKey = "")
public final class TDApplication extends Application
{
}
