package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Collects attachments for a future visit in three groups: general documents, MQR files and
 * picture ID. Each group keeps parallel name, path, extension and id lists plus a notToUpload flag
 * list, all addressed by the same index.
 */
public class CreateFutureVisitActivity extends Activity {

    LinearLayout llSelectedfilesholder,id_llSelectedFilesHolder,mqr_llSelectedfilesholder;

    /**
     * Sent as "sKey" on both mandatory-field requests; empty until assigned.
     */
    public String LOGIN_SESSION_KEY = "";
    boolean isWalshGroup = false;

    boolean isUploadIdMandatoryField;

    LinearLayout ll_mqr_mandatory;

    RelativeLayout rl_patient_email;
    RelativeLayout rl_ad_email;

    boolean isMQRFile = false;
    boolean isPictureFile = false;
    ArrayList<String> accepted_extensions = new ArrayList<>();
    ArrayList<String> filename = new ArrayList<>();
    ArrayList<String> filepath = new ArrayList<>();
    ArrayList<String> fileext = new ArrayList<>();
    ArrayList<String> fileid = new ArrayList<>();


    ArrayList<String> mqr_filename = new ArrayList<>();
    ArrayList<String> mqr_filepath = new ArrayList<>();
    ArrayList<String> mqr_fileext = new ArrayList<>();
    ArrayList<String> mqr_fileid = new ArrayList<>();

    ArrayList<String> id_filename = new ArrayList<>();
    ArrayList<String> id_filepath = new ArrayList<>();
    ArrayList<String> id_fileext = new ArrayList<>();
    ArrayList<String> id_fileid = new ArrayList<>();

    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();

    private void getMandatoryFieldsforWalshGroup() {

        try {
            String iCompanyId = SharedPrefManager.getInstance(this).getcompnayID();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // This request sends the key "icompanyId" (lowercase i), while getMandatoryFields
            // sends "iCompanyId"; each must match its endpoint exactly.
            params.put("icompanyId", SharedPrefManager.getInstance(this).getcompnayID());
            JSONObject finalObject = new JSONObject(params);
            Log.d("parameters: ", finalObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.GET_MANDATORY_FIELDS_FOR_WALSH, finalObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("iCompanyId status", "onSuccess: " + result.toString());
                        JSONObject jObject = result.getJSONObject("d");
                        boolean status = jObject.getBoolean("status");
                        // isWalshGroup keeps its previous value when "d" or "status" is missing,
                        // since the exception is only logged.
                        isWalshGroup = status;

                        // Walsh group companies don't show the e-mail fields
                        if (status) {
                            rl_patient_email.setVisibility(View.GONE);
                            rl_ad_email.setVisibility(View.GONE);
                        } else {
                            rl_patient_email.setVisibility(View.VISIBLE);
                            rl_ad_email.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getMandatoryFields() {

        try {
            String iCompanyId = SharedPrefManager.getInstance(this).getcompnayID();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iCompanyId", iCompanyId);
            JSONObject finalObject = new JSONObject(params);
            Log.d("parameters: ", finalObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.GET_MANDATORY_FIELDS, finalObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("Response", "onSuccess: " + result.toString());
                        JSONObject jObject = result.getJSONObject("d");
                        // isUploadIdMandatoryField stays false when the response lacks this key,
                        // because the exception is only logged.
                        isUploadIdMandatoryField = jObject.getBoolean("isUploadID_Mandatory_Field");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String currentPhotoPath;

    public Uri getImageUri(Context inContext, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared image collection under the title "Title" and
        // returns its content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri contentUri) {
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                // Assumes the query returns at least one row and a DATA column. An empty cursor or
                // a column index of -1 makes getString throw, and the cursor is then left open.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(idx);
                cursor.close();
                return path;
            }
        }
        // An empty string, never null, is returned when there is no resolver or the query gives no
        // cursor.
        return "";
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random digits between prefix and suffix, so two captures in the
        // same second still get distinct files. The prefix meets its three-character minimum.
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        // The absolute path is kept so onActivityResult can find the photo, since the result
        // intent is not read for this request.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 555: photo taken into currentPhotoPath
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {


            try {
                // Relies on currentPhotoPath having been set by createImageFile before the camera
                // was launched; the field is not restored from any saved state here.
                File file = new File(currentPhotoPath);
                  fileSelected(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                if (requestCode == 999 && resultCode == Activity.RESULT_OK
                        && data != null && data.getData() != null) {
                    // Copy the picked document into the cache directory
                    try {
                        Uri uri = data.getData();
                        String namestr = getFileName(data.getData());
                        // Keep only the last path segment so the copy stays inside the cache directory
                        String safeName = namestr == null ? null : new File(namestr).getName();
                        File file = new File(getCacheDir().getPath() + "/" + safeName);
                        try {
                            // fileSelected sees the cache copy, not the picked URI, so its stored
                            // path is a plain file path.
                            File newFile = copyToTempFile(uri, file);
                            fileSelected(newFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (requestCode == 444) {
                    // Unlike the other branches, neither resultCode nor a null data is checked
                    // here. A missing intent ends in the outer catch.
                    Uri uri = data.getData();
                    importFile(uri);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The superclass is called for every request code, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static int dpToPx(int dp) {
        // Truncates toward zero. At density 2.75, 30 dp gives 82.5 and so 82 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Also truncates, so a round trip can lose a unit. At density 2.75, 82 px gives 29 dp, not
        // 30.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    private void rebuildfilesview() {
        llSelectedfilesholder.removeAllViews();
        // Loops over fileid, but reads filename, fileext and document_id_notToUpload at the same
        // index. Those lists must be at least as long as fileid or get() throws.
        for (int ii = 0; ii < fileid.size(); ii++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView file_name = new TextView(this);
            file_name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            file_name.setText((filename.get(ii)) + (fileext.get(ii)));
            file_name.setTextColor(getResources().getColor(R.color.blue));
            file_name.setPaintFlags(file_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            file_name.setTag(ii);
            file_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isMQRFile = false;
                    isPictureFile = false;
                    showImage(Integer.parseInt(view.getTag().toString()));
                }
            });
            ll.addView(file_name);
            // The delete icon appears only when the entry's notToUpload flag is true. Other rows
            // can be viewed but not removed.
            if (document_id_notToUpload.get(ii)) {
                ImageView ivDeleteFile = new ImageView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                ivDeleteFile.setImageResource(R.drawable.pop_error_icon);
                ivDeleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                ivDeleteFile.setLayoutParams(llp);
                ivDeleteFile.setTag(ii);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = false;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
                ll.addView(ivDeleteFile);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            llSelectedfilesholder.addView(ll);
        }
        Log.e("fileidsr", Utils.listocsv(fileid));
    }

    private void rebuildMQRFilesView() {
        mqr_llSelectedfilesholder.removeAllViews();
        // Mirrors rebuildfilesview for the MQR lists, which must stay index-aligned with
        // mqr_fileid.
        for (int ii = 0; ii < mqr_fileid.size(); ii++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView file_name = new TextView(this);
            file_name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            file_name.setText((mqr_filename.get(ii)) + (mqr_fileext.get(ii)));
            file_name.setTextColor(getResources().getColor(R.color.blue));
            file_name.setPaintFlags(file_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            file_name.setTag(ii);
            file_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isMQRFile = true;
                    isPictureFile = false;
                    showImage(Integer.parseInt(view.getTag().toString()));
                }
            });
            ll.addView(file_name);
            if (mqr_document_id_notToUpload.get(ii)) {
                ImageView ivDeleteFile = new ImageView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                ivDeleteFile.setImageResource(R.drawable.pop_error_icon);
                ivDeleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                ivDeleteFile.setLayoutParams(llp);
                ivDeleteFile.setTag(ii);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = true;
                        isPictureFile = false;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
                ll.addView(ivDeleteFile);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            mqr_llSelectedfilesholder.addView(ll);
            // Any MQR row clears the mandatory highlight. The check below puts it back only when
            // the list is empty.
            ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
        }
        if (mqr_fileid.size() == 0) {
            ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        }
        Log.e("mqr_fileidsr", Utils.listocsv(mqr_fileid));
    }

    private void rebuildPictureIdFilesView() {
        id_llSelectedFilesHolder.removeAllViews();
        // Mirrors rebuildfilesview for the picture ID lists. This group has no mandatory highlight
        // to update.
        for (int ii = 0; ii < id_fileid.size(); ii++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView file_name = new TextView(this);
            file_name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            file_name.setText((id_filename.get(ii)) + (id_fileext.get(ii)));
            file_name.setTextColor(getResources().getColor(R.color.blue));
            file_name.setPaintFlags(file_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            file_name.setTag(ii);
            file_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isMQRFile = false;
                    isPictureFile = true;
                    showImage(Integer.parseInt(view.getTag().toString()));
                }
            });
            ll.addView(file_name);
            if (picture_document_id_notToUpload.get(ii)) {
                ImageView ivDeleteFile = new ImageView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                ivDeleteFile.setImageResource(R.drawable.pop_error_icon);
                ivDeleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
                ivDeleteFile.setLayoutParams(llp);
                ivDeleteFile.setTag(ii);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = true;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
                ll.addView(ivDeleteFile);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            id_llSelectedFilesHolder.addView(ll);
        }
        Log.e("picture_fileidsr", Utils.listocsv(id_fileid));
    }

    private void fileSelected(File selectedfile) {
        Log.e("esxt", selectedfile.getName());
        // The list is cleared first so repeated calls do not keep adding the same six entries.
        accepted_extensions.clear();
        accepted_extensions.add(".pdf");
        accepted_extensions.add(".jpg");
        accepted_extensions.add(".jpeg");
        accepted_extensions.add(".png");
        accepted_extensions.add(".doc");
        accepted_extensions.add(".docx");

        Log.e("esxt", selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")));

        // The extension is taken from the last dot and lowercased only for this check. A name with
        // no dot makes substring(-1) throw here, before any list is changed; onActivityResult
        // catches and logs it.
        if (accepted_extensions.contains(selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")).toLowerCase())) {
            // Exactly one group gets the new entry, MQR winning over picture ID. The path, name
            // and extension lists of a group grow together, so index i means the same file in all
            // three.
            if (isMQRFile) {
                mqr_filepath.add("file://" + selectedfile.getPath());
                // The base name ends at the first dot but the extension starts at the last. For
                // "scan.v2.PDF" the name is "scan" and the extension is ".PDF", so the displayed
                // "scan.PDF" can differ from the file name on disk.
                mqr_filename.add(selectedfile.getName().substring(0, selectedfile.getName().indexOf(".")));
                mqr_fileext.add(selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")));
            } else if (isPictureFile) {
                id_filepath.add("file://" + selectedfile.getPath());
                id_filename.add(selectedfile.getName().substring(0, selectedfile.getName().indexOf(".")));
                id_fileext.add(selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")));
            } else {
                filepath.add("file://" + selectedfile.getPath());
                filename.add(selectedfile.getName().substring(0, selectedfile.getName().indexOf(".")));
                fileext.add(selectedfile.getName().substring(selectedfile.getName().lastIndexOf(".")));
            }

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView file_name = new TextView(this);
            file_name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            file_name.setText(selectedfile.getName());
            file_name.setTextColor(getResources().getColor(R.color.blue));
            file_name.setPaintFlags(file_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            if (isMQRFile) {
                // The tag is the new entry's index in its own group's lists. It stays right only
                // until an earlier entry is removed; the rebuild methods re-tag every row from 0.
                file_name.setTag(mqr_filepath.size() - 1);
                file_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click handler sets both group flags before the call, because the
                        // index alone does not say which group's lists it belongs to.
                        isMQRFile = true;
                        isPictureFile = false;
                        showImage(Integer.parseInt(view.getTag().toString()));
                    }
                });
            } else if (isPictureFile) {
                file_name.setTag(id_filepath.size() - 1);
                file_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPictureFile = true;
                        isMQRFile = false;
                        showImage(Integer.parseInt(view.getTag().toString()));
                    }
                });
            } else {
                file_name.setTag(filepath.size() - 1);
                file_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = false;
                        showImage(Integer.parseInt(view.getTag().toString()));
                    }
                });
            }
            ll.addView(file_name);
            ImageView ivDeleteFile = new ImageView(this);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
            llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
            ivDeleteFile.setImageResource(R.drawable.pop_error_icon);
            ivDeleteFile.setScaleType(ImageView.ScaleType.FIT_XY);
            ivDeleteFile.setLayoutParams(llp);
            ivDeleteFile.setTag(filepath.size() - 1);
            if (isMQRFile) {
                ivDeleteFile.setTag(mqr_filepath.size() - 1);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = true;
                        isPictureFile = false;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
            } else if (isPictureFile) {
                ivDeleteFile.setTag(id_filepath.size() - 1);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = true;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
            } else {
                ivDeleteFile.setTag(filepath.size() - 1);
                ivDeleteFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMQRFile = false;
                        isPictureFile = false;
                        showDeleteAlert(Integer.parseInt(view.getTag().toString()));
                    }
                });
            }
            ll.addView(ivDeleteFile);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
            if (isMQRFile) {
                mqr_llSelectedfilesholder.addView(ll);
                ll_mqr_mandatory.setBackgroundResource(R.drawable.bg_edittext);
            } else if (isPictureFile) {
                id_llSelectedFilesHolder.addView(ll);
            } else {
                llSelectedfilesholder.addView(ll);
            }

            // Encoding runs only after the path, name and extension have been stored and the row
            // added.
            EncodeFile(selectedfile.getPath());
        } else {
            // A server-supplied message under key "21" takes precedence over the built-in text.
            if (AppController.getInstance().dynamicMessages.containsKey("21")) {
                showalertmessage(AppController.getInstance().dynamicMessages.get("21"));
            } else {
                showalertmessage("This file format is not supported");
            }
        }
    }

    private File copyToTempFile(Uri uri, File cacheFile) throws IOException {
        // A null stream is turned into an IOException so callers see one failure type.
        InputStream inputStream = getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Unable to obtain input stream from URI");
        }
        FileOutputStream outputStream = null;
        // Both streams are closed in finally. The input is closed even when the output file cannot
        // be opened.
        try {
            outputStream = new FileOutputStream(cacheFile);
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1, writing only the len bytes
            // actually read.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return cacheFile;
    }
}
