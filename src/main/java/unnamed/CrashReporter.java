/*
 * Holds two fixed lists of crash-report fields, a short one and a full one, and chooses the
 * SharedPreferences store the reporter reads. getPrefs logs which store it picked under logTag,
 * which is the class's simple name.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class CrashReporter
{
  public static final String logTag = CrashReporter.class.getSimpleName();
  /**
   * Short field set, for reports that need only versions, device, custom data, user comment and
   * stack trace.
   */
  public static final ReportField[] minimalReportFields = { ReportField.USER_COMMENT, ReportField.ANDROID_VERSION, ReportField.APP_VERSION_NAME, ReportField.BRAND, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE };
  /**
   * Full field set. It adds memory figures, logs, configuration, settings and device and
   * installation identifiers.
   */
  public static final ReportField[] reportFields = { ReportField.REPORT_ID, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.PACKAGE_NAME, ReportField.FILE_PATH, ReportField.PHONE_MODEL, ReportField.BRAND, ReportField.PRODUCT, ReportField.ANDROID_VERSION, ReportField.BUILD, ReportField.TOTAL_MEM_SIZE, ReportField.AVAILABLE_MEM_SIZE, ReportField.CUSTOM_DATA, ReportField.IS_SILENT, ReportField.STACK_TRACE, ReportField.INITIAL_CONFIGURATION, ReportField.CRASH_CONFIGURATION, ReportField.DISPLAY, ReportField.USER_COMMENT, ReportField.USER_EMAIL, ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE, ReportField.DUMPSYS_MEMINFO, ReportField.DROPBOX, ReportField.LOGCAT, ReportField.EVENTSLOG, ReportField.RADIOLOG, ReportField.DEVICE_ID, ReportField.INSTALLATION_ID, ReportField.DEVICE_FEATURES, ReportField.ENVIRONMENT, ReportField.SHARED_PREFERENCES, ReportField.SETTINGS_SYSTEM, ReportField.SETTINGS_SECURE };

  public static ReportConfig getConfig()
  {
    return null;
  }

  /**
   * A non-empty configured name selects that preferences file, opened with the configured mode. An
   * empty name falls back to the application's default preferences.
   */
  public static SharedPreferences getPrefs()
  {
    if (!"".equals(((ReportConfig)null).sharedPreferencesName()))
    {
      Log.d(logTag, "Retrieve SharedPreferences " + ((ReportConfig)null).sharedPreferencesName());
      return ((Application)null).getSharedPreferences(((ReportConfig)null).sharedPreferencesName(), ((ReportConfig)null).sharedPreferencesMode());
    }
    Log.d(logTag, "Retrieve application default SharedPreferences.");
    return PreferenceManager.getDefaultSharedPreferences(null);
  }
}
