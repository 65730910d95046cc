package unnamed;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The crash reporter's settings, given on the Application class (CrashReporter.getConfig): the
 * SharedPreferences the reporter keeps its state in; an empty name means the app's default ones.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReportConfig {
	String sharedPreferencesName() default "";

	int sharedPreferencesMode() default Context.MODE_PRIVATE;
}
