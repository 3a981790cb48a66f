package com.gardanex.inputmethod;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.gardanex.inputmethod.callaime.main.GardanexIME;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.library.Native;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Starts the IME the way Android does and binds it to an EditText. */
public class ImeHarness {
    public final GardanexIME ime;
    public final EditText editor;
    public final ViewGroup inputView;
    public final ViewGroup candidatesView;

    public ImeHarness(int inputType) {
        this(inputType, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    public ImeHarness(int inputType, int imeOptions) {
        // each test has its own files dir: copy the dictionaries again
        Native.sLoaded = false;
        ime = Robolectric.setupService(GardanexIME.class);
        // the editor sits in a focused window, so key events the IME sends reach it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        InputMethod method = (InputMethod) ime.onCreateInputMethodInterface();
        // the window token that the system hands over when it binds the IME
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        method.bindInput(new InputBinding(connection, null, 0, 0));
        method.startInput(connection, info);
        ime.showWindow(true);
        inputView = CoreEnv.getInstance().getInputViewContainer();
        candidatesView = CoreEnv.getInstance().getCandidateViewContainer();
        idle();
    }

    public static ImeHarness start() {
        return new ImeHarness(InputType.TYPE_CLASS_TEXT);
    }

    public String text() {
        return editor.getText().toString();
    }

    /** The panel on top of a container. */
    public static View top(ViewGroup container) {
        return container.getChildAt(container.getChildCount() - 1);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
