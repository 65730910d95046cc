// Stand-in for the YouTube Android Player API's obfuscated com.google.android.youtube.player.internal.aa
// (a jar no registry serves): the constructor parameter types of an inflatable player view.
package com.google.android.youtube.player.internal;

import android.content.Context;
import android.util.AttributeSet;

public final class aa {
	public static Class<?>[] a() {
		return new Class<?>[] {Context.class, AttributeSet.class};
	}
}
