/*
 * Shows a floating reading-settings dialog whose buttons, font picker, brightness slider and
 * toggles report each choice to one ClickListener; the dialog itself changes no book or brightness
 * setting. A caller builds it with newInstance, which stores the vertical offset and the starting
 * orientation-lock state in the arguments that onCreate reads back, then registers the receiver
 * with setClickListener. onCreateDialog inflates the layout, binds the widgets, wires each control
 * to a notify method and positions the window. Every callback passes through a null check on
 * listener, which onDestroyView clears, so events after that point are dropped.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util.BrightnessHandler;
import com.zaldavel.domain.entity.FontName;

public class StyleDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * These widget fields are bound only in onCreateDialog; syncBrightnessUi,
     * updateBrightnessState and the icon update in toggleOrientLock dereference them, so those
     * must not run before the dialog is created.
     */
    ImageButton orientLockButton;
    ImageButton autoBrightnessButton;
    SeekBar brightnessSeekBar;
    NumberPicker fontPicker;
    /**
     * Receiver of every event, null until setClickListener and null again after onDestroyView; it
     * is not kept in the arguments, so a recreated dialog reports nothing until the caller sets it
     * again.
     */
    private ClickListener listener;
    /**
     * Vertical window offset read from the "top_border" argument; it stays 0 when no arguments
     * were given.
     */
    private int topBorder;
    /**
     * Current orientation-lock state, seeded from "orient_lock" and flipped locally by
     * toggleOrientLock; it decides which toggle icon is shown.
     */
    private boolean orientLock;

    /**
     * The on drawable marks locked and the plain toggle marks unlocked; the auto-brightness button
     * reuses the same pair.
     */
    private void setLockIcon(ImageButton imageButton, boolean locked) {
        if (locked)
            imageButton.setImageResource(R.drawable.ic_style_toggle_on);
        else
            imageButton.setImageResource(R.drawable.ic_style_toggle);
    }

    /**
     * Inflates without attaching to a parent, because AlertDialog.Builder.setView attaches the
     * view later.
     */
    private View inflateDialogView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.dialog_style, (ViewGroup) getView(), false);
    }

    private void onPreviousClick(View v) {
        notifyPreviousPage();
    }

    private void onMarginClick(View v) {
        notifyMargin();
    }

    private void onNextClick(View v) {
        notifyNextPage();
    }

    private void onDecreaseClick(View v) {
        notifyDecreaseFont();
    }

    private void onSpacingClick(View v) {
        notifySpacing();
    }

    private void onScrollModeClick(View v) {
        notifyScrollMode();
    }

    private void onIncreaseClick(View v) {
        notifyIncreaseFont();
    }

    private void onNightModeClick(View v) {
        notifyNightMode();
    }

    private void onAutoBrightnessClick(View v) {
        handleAutoBrightness();
    }

    private void onOrientLockClick(View v) {
        toggleOrientLock(orientLockButton);
    }

    /**
     * The keys here must match the ones onCreate reads; values in the argument Bundle outlive
     * fragment recreation, unlike the listener.
     */
    public static StyleDialog newInstance(int topBorder, boolean orientLock) {
        StyleDialog styleDialog = new StyleDialog();

        Bundle args = new Bundle();
        args.putInt("top_border", topBorder);
        args.putBoolean("orient_lock", orientLock);


        styleDialog.setArguments(args);
        return styleDialog;
    }

    private void setupBrightnessSeekBar() {
        // The 0..255 range matches the scale syncBrightnessUi uses when it turns the fractional
        // brightness level into progress.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Brightness is reported only when the finger lifts, so a drag gives one callback with
            // the final 0..255 value, and the setProgress calls in syncBrightnessUi and
            // updateBrightnessState report nothing.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onBrightnessChanged(seekBar.getProgress());
            }
        });
    }

    /**
     * The night-mode button is reported as onBlackColorSelected.
     */
    public void notifyNightMode() {
        if (listener != null)
            listener.onBlackColorSelected();
    }

    public void notifyPreviousPage() {
        if (listener != null)
            listener.onPreviousPage();
    }

    public void notifyIncreaseFont() {
        if (listener != null)
            listener.onIncreaseFontSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields keep their defaults: a 0 offset and unlocked.
        if (getArguments() != null) {
            topBorder = getArguments().getInt("top_border");
            orientLock = getArguments().getBoolean("orient_lock");
        }
    }

    /**
     * Flips the flag first so the icon and the value given to onFullscreenChanged both show the
     * new state; onOrientLockClick passes orientLockButton.
     */
    public void toggleOrientLock(ImageButton button) {
        orientLock = !orientLock;
        setLockIcon(button, orientLock);
        if (listener != null)
            listener.onFullscreenChanged(orientLock);
    }


    /**
     * Mirrors the current setting without notifying anyone: auto mode shows the on icon and
     * disables the slider, manual mode enables it and sets progress to level times 255, so a level
     * of 0.5 gives 127 because the cast truncates 127.5.
     */
    public void syncBrightnessUi() {
        // Sync UI with current settings
        if (BrightnessHandler.isAutoBrightness(getContext())) {
            autoBrightnessButton.setImageResource(R.drawable.ic_style_toggle_on);
            brightnessSeekBar.setEnabled(false);
        } else {
            autoBrightnessButton.setImageResource(R.drawable.ic_style_toggle);
            brightnessSeekBar.setEnabled(true);
            brightnessSeekBar.setProgress((int) (BrightnessHandler.getBrightnessLevel(getContext()) * 255));
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public StyleDialog setClickListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Toggles by showing the opposite of what BrightnessHandler reports and telling the listener
     * the new mode; the mode itself changes only if the listener applies it, otherwise the next
     * syncBrightnessUi shows the old state.
     */
    public void updateBrightnessState() {
        if (BrightnessHandler.isAutoBrightness(getContext())) {
            autoBrightnessButton.setImageResource(R.drawable.ic_style_toggle);
            brightnessSeekBar.setEnabled(true);
            brightnessSeekBar.setProgress((int) (BrightnessHandler.getBrightnessLevel(getContext()) * 255));
            if (listener != null)
                listener.onAutoBrightnessChanged(false);
        } else {
            autoBrightnessButton.setImageResource(R.drawable.ic_style_toggle_on);
            brightnessSeekBar.setEnabled(false);
            if (listener != null)
                listener.onAutoBrightnessChanged(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every notify path finds a null listener and does nothing, so the host is not
        // called once the view is gone.
        this.listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = inflateDialogView();

        orientLockButton = v.findViewById(R.id.orient_lock_button);
        autoBrightnessButton = v.findViewById(R.id.auto_brightness_button);
        brightnessSeekBar = v.findViewById(R.id.brightness_seek_bar);
        fontPicker = v.findViewById(R.id.font_picker);


        // Set up click listeners
        v.findViewById(R.id.previous_page_button).setOnClickListener(this::onPreviousClick);
        v.findViewById(R.id.margin_button).setOnClickListener(this::onMarginClick);
        v.findViewById(R.id.next_page_button).setOnClickListener(this::onNextClick);
        v.findViewById(R.id.decrease_font_button).setOnClickListener(this::onDecreaseClick);
        v.findViewById(R.id.spacing_button).setOnClickListener(this::onSpacingClick);
        v.findViewById(R.id.scroll_mode_button).setOnClickListener(this::onScrollModeClick);
        v.findViewById(R.id.increase_font_button).setOnClickListener(this::onIncreaseClick);
        v.findViewById(R.id.night_mode_button).setOnClickListener(this::onNightModeClick);
        autoBrightnessButton.setOnClickListener(this::onAutoBrightnessClick);
        orientLockButton.setOnClickListener(this::onOrientLockClick);

        setupBrightnessSeekBar();
        // Icons start from the state onCreate restored, before the dialog is shown.
        setLockIcon(orientLockButton, orientLock);
        syncBrightnessUi();


        // Picker positions 0..3 match the displayed strings in order and, in the listener below,
        // FontName None, Vazir, Nazanin and DroidKufi; adding a font means changing the max value,
        // the array and the mapping together.
        fontPicker.setMinValue(0);
        fontPicker.setMaxValue(3);
        fontPicker.setDisplayedValues(new String[]{
                getString(R.string.font_default),
                getString(R.string.font_vazir),
                getString(R.string.font_nazanin),
                getString(R.string.font_droid_kufi)
        });
        fontPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A value outside 0..3 reports nothing.
                if (newVal == 0) {
                    if (listener != null)
                        listener.onFontNameSelected(FontName.None);
                } else if (newVal == 1) {
                    if (listener != null)
                        listener.onFontNameSelected(FontName.Vazir);
                } else if (newVal == 2) {
                    if (listener != null)
                        listener.onFontNameSelected(FontName.Nazanin);
                } else if (newVal == 3) {
                    if (listener != null)
                        listener.onFontNameSelected(FontName.DroidKufi);
                }
            }
        });


        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.StyleDialogTheme)
                .setView(v)
                .create();

        // With CENTER gravity, x and y are offsets from the screen center, so y is set to
        // topBorder pixels below it; clearing FLAG_DIM_BEHIND leaves the page behind undimmed.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.x = 0;
        wlp.y = topBorder;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        return dialog;
    }

    /**
     * Maps four font view ids to the same FontName values the picker uses; any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.font_none) {
            if (listener != null)
                listener.onFontNameSelected(FontName.None);
        } else if (v.getId() == R.id.font_vazir) {
            if (listener != null)
                listener.onFontNameSelected(FontName.Vazir);
        } else if (v.getId() == R.id.font_nazanin) {
            if (listener != null)
                listener.onFontNameSelected(FontName.Nazanin);
        } else if (v.getId() == R.id.font_droid_kufi) {
            if (listener != null)
                listener.onFontNameSelected(FontName.DroidKufi);
        }
    }

    // Toggles auto brightness
    public void handleAutoBrightness() {
        updateBrightnessState();
    }

    public void notifyNextPage() {
        if (listener != null)
            listener.onNextPage();
    }

    public void notifyDecreaseFont() {
        if (listener != null)
            listener.onDecreaseFontSize();
    }

    /**
     * The spacing button is reported as onIncreaseLineHeight.
     */
    public void notifySpacing() {
        if (listener != null)
            listener.onIncreaseLineHeight();
    }

    public void notifyScrollMode() {
        if (listener != null)
            listener.onScrollModeClick();
    }

    public void notifyMargin() {
        if (listener != null)
            listener.onMarginClick();
    }

    /**
     * onBrightnessChanged receives a 0..255 slider value, onFullscreenChanged the new lock state,
     * and onAutoBrightnessChanged the mode the dialog has just switched to.
     */
    public interface ClickListener {
        void onNextPage();

        void onPreviousPage();

        void onIncreaseFontSize();

        void onDecreaseFontSize();

        void onBlackColorSelected();

        void onIncreaseLineHeight();

        void onMarginClick();

        void onScrollModeClick();

        void onFontNameSelected(FontName fontName);

        void onFullscreenChanged(boolean locked);

        void onBrightnessChanged(int brightness);

        void onAutoBrightnessChanged(boolean auto);

        void onStyleOptionChanged(boolean enabled);

        void onWhiteColorSelected();

        void onCreamColorSelected();

        void onGreyColorSelected();

        void onLineHeightChanged(int lineHeight);

        void onDecreaseLineHeight();
    }
}
