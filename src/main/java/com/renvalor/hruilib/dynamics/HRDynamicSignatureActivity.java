/*
 * Collects a drawn signature. onCreate builds a vertical layout with a SignatureView filling the
 * height left above a row of clear and confirm buttons. The result starts as canceled; confirming
 * a non-empty drawing writes it as a PNG to a timestamp-named temporary file and finishes with
 * RESULT_OK and that file's Uri. SignatureView keeps one Path fed by touch events and an empty
 * flag that doConfirm reads, and the same Path and Paint draw both on screen and into the exported
 * bitmap.
 */
package com.renvalor.hruilib.dynamics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Raccoglie la firma per una domanda "firma" di un modulo dinamico. The user draws on a white
 * area; confirming saves the drawing as a PNG in the app's temporary files and returns its
 * {@code file:} Uri as the result data.
 */
public class HRDynamicSignatureActivity extends HRToolbarActivity {

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.signature_title);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        signatureView = new SignatureView(this);
        // A height of 0 with weight 1 gives the drawing area all the height the buttons row does
        // not take.
        content.addView(signatureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        Button clearButton = new Button(this);
        clearButton.setText(R.string.signature_clear);
        clearButton.setOnClickListener(v -> signatureView.clear());
        buttons.addView(clearButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        Button confirmButton = new Button(this);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(v -> doConfirm());
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        content.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        // Set before any interaction, so leaving by back or any path other than a successful
        // confirm reports RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
    }

    private void doConfirm() {
        // Without a stroke the export would be a blank white image; the toast keeps the screen
        // open instead.
        if (signatureView.isEmpty()) {
            Toast.makeText(this, R.string.signature_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The millisecond timestamp gives each confirm its own file name rather than overwriting a
        // previous signature.
        File file = ZPrefsContext.get().resolveTemporaryFileName("signature_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            signatureView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.Log(e);
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            // Returning here leaves the canceled result in place and the screen open, so the user
            // can confirm again.
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Area di disegno della firma.
     */
    static class SignatureView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * Cleared only by clear(); every gesture starts with ACTION_DOWN, which sets it to false,
         * so moves never need to touch it.
         */
        private boolean empty = true;

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Three density-independent pixels turned into pixels, e.g. density 2.0 gives a 6 px
            // stroke.
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        /**
         * Draws the signature on a white bitmap of the view's size.
         */
        Bitmap toBitmap() {
            // createBitmap rejects zero sizes, so a view not yet laid out still yields a 1×1
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's white background is not drawn here; without this fill the ARGB bitmap
            // would be transparent behind the strokes.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    // a tap alone leaves a dot
                    path.lineTo(event.getX() + 0.1f, event.getY());
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One move event can batch several earlier samples; joining them all keeps
                    // fast strokes curved instead of straight jumps between reported positions.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Reports the finished touch as a click for accessibility services.
                    performClick();
                    break;
                default:
                    // Other actions, such as cancel or extra pointers, are not consumed and
                    // trigger no redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
