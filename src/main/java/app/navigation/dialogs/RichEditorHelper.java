package app.navigation.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.telsaza.grammar.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.permissions.PermissionResultCallback;
import jp.wasabeef.richeditor.RichEditor;
import permissions.PermissionHandler;

/**
 * Wires a RichEditor to the formatting buttons in its screen's layout (bold, italic, bullets and
 * a picture). A picture is chosen in the system picker and goes into the text as a data URL, so
 * the posted HTML carries it; it is scaled down to MAX_IMAGE_WIDTH pixels wide first.
 */
public class RichEditorHelper {
    /** Request code of the picture picker; the screens' own request codes are 4 and 5. */
    public static final int PICK_IMAGE_REQUEST = 3;
    public static final int MAX_IMAGE_WIDTH = 800;

    public void init(final Activity activity, final RichEditor editor, final View parentLayout,
                     final PermissionHandler permissionHandler) {
        editor.setPlaceholder(activity.getString(R.string.questions_editor_placeholder));
        editor.setEditorFontSize(16);
        editor.setPadding(8, 8, 8, 8);
        parentLayout.findViewById(R.id.action_bold).setOnClickListener(v -> editor.setBold());
        parentLayout.findViewById(R.id.action_italic).setOnClickListener(v -> editor.setItalic());
        parentLayout.findViewById(R.id.action_bullets).setOnClickListener(v -> editor.setBullets());
        parentLayout.findViewById(R.id.action_insert_image).setOnClickListener(v -> {
            // From Android 13 the picker grants the picture itself; before it, reading it needs
            // the storage permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pickImage(activity);
                return;
            }
            permissionHandler.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PICK_IMAGE_REQUEST, new PermissionResultCallback() {
                        @Override
                        public void onPermissionGranted(int code) {
                            pickImage(activity);
                        }

                        @Override
                        public void onPermissionDenied(int code, boolean openedSetting) {
                            Snackbar.make(parentLayout, R.string.questions_image_permission, Snackbar.LENGTH_LONG).show();
                        }
                    });
        });
    }

    private static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE_REQUEST);
    }

    /** Puts the picked picture into the editor; every other result is left to the screen. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, RichEditor editor) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return;
            }
            if (bitmap.getWidth() > MAX_IMAGE_WIDTH) {
                bitmap = Bitmap.createScaledBitmap(bitmap, MAX_IMAGE_WIDTH,
                        bitmap.getHeight() * MAX_IMAGE_WIDTH / bitmap.getWidth(), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            editor.insertImage("data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), "picture");
        } catch (IOException e) {
            Log.e("RichEditorHelper", "picture not readable: " + e);
        }
    }
}
