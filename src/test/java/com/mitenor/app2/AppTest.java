/*
 * Robolectric tests that check the built app against its generated R constants: the manifest's
 * label, icon, theme and declared permissions, that every R constant maps back to its own resource
 * name, that inflating all layouts yields exactly the expected view ids, and that PullToRefresh
 * attributes given by name resolve to their integer values. The tests share only the application
 * context and need no particular order.
 */
package com.mitenor.app2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void packageIsInstalledWithLabelIconThemeAndPermissions() throws Exception {
        PackageManager pm = context.getPackageManager();
        // GET_PERMISSIONS is what fills info.permissions with the permissions this package
        // declares.
        PackageInfo info = pm.getPackageInfo("com.mitenor.app2", PackageManager.GET_PERMISSIONS);
        ApplicationInfo app = info.applicationInfo;
        assertEquals(context.getString(R.string.app_name), app.loadLabel(pm).toString());
        assertEquals(R.drawable.ic_launcher, app.icon);
        assertEquals(R.style.AppTheme, app.theme);
        Set<String> names = new HashSet<>();
        // Each declared permission must be signature-level; names go into a set so the final check
        // ignores order and needs exactly these two.
        for (PermissionInfo permission : info.permissions) {
            assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
            names.add(permission.name);
        }
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.INTERACT_ACROSS_USERS_FULL,
                Manifest.permission.JPUSH_MESSAGE)), names);
    }

    @Test
    public void everyConstantOfRNamesItsResource() throws Exception {
        Resources res = context.getResources();
        for (Class<?> type : R.class.getClasses()) {
            // R.styleable holds int arrays and attribute indexes rather than resource ids, so
            // reading its fields as ids would fail.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                // Fields are static, hence getInt(null); for example R.string.app_name must
                // resolve to "com.mitenor.app2:string/app_name".
                assertEquals("com.mitenor.app2:" + type.getSimpleName() + "/" + field.getName(),
                        res.getResourceName(field.getInt(null)));
            }
        }
    }

    @Test
    public void everyLayoutInflatesAndTogetherTheyHoldTheViewIds() throws Exception {
        // These ids are expected to appear in no layout, so they are left out of the expected set.
        List<String> notInLayouts = Arrays.asList("scrollview", "webview", "both", "disabled", "manualOnly",
                "pullDownFromTop", "pullFromEnd", "pullFromStart", "pullUpFromBottom", "flip", "rotate");
        Set<Integer> expected = new HashSet<>();
        for (Field field : R.id.class.getFields()) {
            if (!notInLayouts.contains(field.getName())) {
                expected.add(field.getInt(null));
            }
        }
        Set<Integer> found = new HashSet<>();
        for (Field field : R.layout.class.getFields()) {
            // A null parent inflates each layout as a standalone tree.
            collectIds(LayoutInflater.from(context).inflate(field.getInt(null), null), found);
        }
        // Set equality fails on both a missing id and an unexpected extra one.
        assertEquals(expected, found);
    }

    @Test
    public void pullToRefreshAttributesAreReadByName() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ptrMode, "both")
                .addAttribute(R.attr.ptrAnimationStyle, "flip")
                .build();
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // The default of -1 reveals an unresolved attribute; "both" must yield 0x3 and "flip" 0x1.
        assertEquals(0x3, values.getInt(R.styleable.PullToRefresh_ptrMode, -1));
        assertEquals(0x1, values.getInt(R.styleable.PullToRefresh_ptrAnimationStyle, -1));
        // Once recycled, the TypedArray must not be read again.
        values.recycle();
    }

    /**
     * Walks the view tree depth-first, skipping views without an id; ids shared by several views
     * collapse into one set entry.
     */
    private static void collectIds(View view, Set<Integer> ids) {
        if (view.getId() != View.NO_ID) {
            ids.add(view.getId());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), ids);
            }
        }
    }
}
