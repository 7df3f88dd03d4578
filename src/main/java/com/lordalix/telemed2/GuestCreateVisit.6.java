package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GuestCreateVisit extends Activity {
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

	LinearLayout llSelectedfilesholder;
	LinearLayout id_llSelectedFilesHolder;

	String currentPhotoPath;

	/**
	 * Shows the source picker: camera, gallery or document. Each option dismisses the dialog after
	 * starting its request.
	 */
	private void showFileChooserAlert() {

		try {
			final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.file_type_select_pop);
			TextView txtCamera = (TextView) dialog.findViewById(R.id.txtCamera);
			TextView txtGallery = (TextView) dialog.findViewById(R.id.txtGallery);
			TextView txtfile = (TextView) dialog.findViewById(R.id.txtfile);
			TextView txtClose = (TextView) dialog.findViewById(R.id.txtclose);

			txtCamera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dispatchTakePictureIntent();
					dialog.dismiss();
				}
			});

			txtGallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(Intent.ACTION_PICK);
					in.setType("image/*");
					startActivityForResult(Intent.createChooser(in, "Select Picture"), 999);
					dialog.dismiss();
				}
			});

			txtfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.setType("*/*");
					// Limit the picker to PDF and Word documents
					intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
							"application/pdf",
							"application/msword",
							"application/vnd.openxmlformats-officedocument.wordprocessingml.document"
					});

					// CATEGORY_OPENABLE limits the results to documents that openInputStream can
					// read, as copyToTempFile requires.
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(Intent.createChooser(intent, "Select Document"), 444);
					dialog.dismiss();
				}
			});

			txtClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// insertImage stores the bitmap in MediaStore and returns its content URI as a string.
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Returns "" when there is no resolver or the query returns no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = "";
		if (getContentResolver() != null) {
			Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				path = cursor.getString(idx);
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * createTempFile adds random characters between the prefix and ".jpg", so two shots in the
	 * same second still get different files.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
			imageFileName, /* prefix */
			".jpg", /* suffix */
			storageDir /* directory */
		);

		// Read back when request 555 returns.
		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Request codes: 555 is the camera, 999 is the gallery and 444 is the document picker.
	 * Exceptions are logged and never rethrown, and super is always called afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 555 && resultCode == RESULT_OK) {

				// Request code 555 is the camera capture; the photo is read from currentPhotoPath,
				// which createImageFile set before the camera was launched.
				fileSelected(new File(currentPhotoPath));
			} else if (requestCode == 999 && resultCode == RESULT_OK) {
				if (data != null) {
					if (data.getData() != null) {
						try {

							Uri uri = data.getData();
							Log.i("data", "onActivityResult: " + uri);

							String displayName = getFileName(data.getData());


							try {
								// Gallery images are copied into the cache under their display
								// name, so picking the same name again overwrites the earlier
								// copy.
								File fl = cacheFileFor(displayName);
								fileSelected(copyToTempFile(uri, fl));
							} catch (IOException e) {
								e.printStackTrace();
							}


						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

            } else if (requestCode == 444) {

                importFile(data.getData());
            }

		} catch (Exception e) {
			e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the general file rows from the parallel lists. Existing rows are removed first so
	 * they are not duplicated. filename, fileext and document_id_notToUpload must each have at
	 * least fileid.size() entries.
	 */
	private void rebuildfilesview() {
		llSelectedfilesholder.removeAllViews();


		for (int i = 0; i < fileid.size(); i++) {
			LinearLayout llTemp = new LinearLayout(this);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtFile = new TextView(this);
			txtFile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtFile.setText(filename.get(i) + fileext.get(i));
			txtFile.setTextColor(getResources().getColor(R.color.blue));
			txtFile.setPaintFlags(txtFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// The tag holds the row index that the click handlers read back as an int.
			txtFile.setTag(i);
			txtFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isMQRFile = false;
					isPictureFile = false;
					showImage(Integer.parseInt((v.getTag()).toString()));
				}
			});


			llTemp.addView(txtFile);
			// The error icon, which opens the delete prompt, is shown only for entries flagged in
			// document_id_notToUpload.
			if (document_id_notToUpload.get(i) == true) {
				ImageView imgError = new ImageView(this);
				LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
				tempParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
				imgError.setImageResource(R.drawable.pop_error_icon);

				imgError.setScaleType(ImageView.ScaleType.FIT_XY);
				imgError.setLayoutParams(tempParams);
				imgError.setTag(i);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = false;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});

				llTemp.addView(imgError);
			}
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			tempParams.setMargins(0, 0, 0, 10);
			llTemp.setLayoutParams(tempParams);
			llTemp.setGravity(Gravity.CENTER_VERTICAL);
			llTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

			llSelectedfilesholder.addView(llTemp);

		}
		Log.e("fileidsr", Utils.listocsv(fileid));
	}

	private void rebuildMQRFilesView() {

		for (int i = 0; i < mqr_fileid.size(); i++) {
			LinearLayout llTemp = new LinearLayout(this);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtFile = new TextView(this);
			txtFile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtFile.setText(mqr_filename.get(i) + mqr_fileext.get(i));
			txtFile.setTextColor(getResources().getColor(R.color.blue));
			txtFile.setPaintFlags(txtFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txtFile.setTag(i);
			txtFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isMQRFile = true;
					isPictureFile = false;
					showImage(Integer.parseInt((v.getTag()).toString()));

				}
			});


			llTemp.addView(txtFile);
			if (mqr_document_id_notToUpload.get(i) == true) {
				ImageView imgError = new ImageView(this);
				LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
				tempParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
				imgError.setImageResource(R.drawable.pop_error_icon);

				imgError.setScaleType(ImageView.ScaleType.FIT_XY);
				imgError.setLayoutParams(tempParams);
				imgError.setTag(i);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = true;
						isPictureFile = false;

						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});


				llTemp.addView(imgError);
			}
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			tempParams.setMargins(0, 0, 0, 10);
			llTemp.setLayoutParams(tempParams);
			llTemp.setGravity(Gravity.CENTER_VERTICAL);
			llTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

		}
		int size = mqr_fileid.size();
		Log.e("mqr_fileidsr", Utils.listocsv(mqr_fileid));
	}

	/**
	 * Rebuilds the picture-ID rows the same way, using the id_ lists and
	 * picture_document_id_notToUpload.
	 */
	private void rebuildPictureIdFilesView() {

		id_llSelectedFilesHolder.removeAllViews();

		for (int i = 0; i < id_fileid.size(); i++) {
			LinearLayout llTemp = new LinearLayout(this);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtFile = new TextView(this);
			txtFile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtFile.setText(id_filename.get(i) + id_fileext.get(i));
			txtFile.setTextColor(getResources().getColor(R.color.blue));
			txtFile.setPaintFlags(txtFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txtFile.setTag(i);
			txtFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isMQRFile = false;
					isPictureFile = true;
					showImage(Integer.parseInt((v.getTag()).toString()));
				}
			});


			llTemp.addView(txtFile);
			if (picture_document_id_notToUpload.get(i) == true) {
				ImageView imgError = new ImageView(this);
				LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
				tempParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
				imgError.setImageResource(R.drawable.pop_error_icon);

				imgError.setScaleType(ImageView.ScaleType.FIT_XY);
				imgError.setLayoutParams(tempParams);
				imgError.setTag(i);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = true;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});


				llTemp.addView(imgError);
			}
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			tempParams.setMargins(0, 0, 0, 10);
			llTemp.setLayoutParams(tempParams);
			llTemp.setGravity(Gravity.CENTER_VERTICAL);
			llTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

			id_llSelectedFilesHolder.addView(llTemp);

		}
		Log.e("picture_fileidsr", Utils.listocsv(id_fileid));
	}

	/**
	 * Adds an accepted file to the current group, shows a row with an error icon that opens the
	 * delete prompt, and passes the path to EncodeFile. Rejected files only produce an alert.
	 */
	private void fileSelected(File file) {
		Log.e("esxt", file.getName());
		// The accepted list is cleared and refilled on every call, so repeated calls do not add
		// duplicates.
		accepted_extensions.clear();
		accepted_extensions.add(".pdf");
		accepted_extensions.add(".jpg");
		accepted_extensions.add(".jpeg");
		accepted_extensions.add(".png");
		accepted_extensions.add(".doc");
		accepted_extensions.add(".docx");
		accepted_extensions.add(".mp3");
		Log.e("esxt", file.getName().substring(file.getName().lastIndexOf(".")));

		// Only the text after the last dot is checked, lowercased, so "SCAN.PDF" passes. The name
		// must contain a dot, or substring(-1) throws.
		if (accepted_extensions.contains((file.getName().substring(file.getName().lastIndexOf("."))).toLowerCase())) {
			// isMQRFile and isPictureFile pick which group of parallel lists receives the file. If
			// neither is set, the file goes to the general group. Callers set the flags before the
			// picker opens.
			if (isMQRFile) {
				mqr_filepath.add("file://" + file.getPath());
				// The base name stops at the first dot and the extension starts at the last, so
				// "scan.v2.pdf" is stored as "scan" and ".pdf".
				mqr_filename.add(file.getName().substring(0, file.getName().indexOf(".")));
				mqr_fileext.add(file.getName().substring(file.getName().lastIndexOf(".")));
			} else if (isPictureFile) {
				id_filepath.add("file://" + file.getPath());
				id_filename.add(file.getName().substring(0, file.getName().indexOf(".")));
				id_fileext.add(file.getName().substring(file.getName().lastIndexOf(".")));
			} else {
				filepath.add("file://" + file.getPath());
				filename.add(file.getName().substring(0, file.getName().indexOf(".")));
				fileext.add(file.getName().substring(file.getName().lastIndexOf(".")));
			}
			LinearLayout llTemp = new LinearLayout(this);
			llTemp.setOrientation(LinearLayout.HORIZONTAL);
			TextView txtFile = new TextView(this);
			txtFile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtFile.setText(file.getName());
			txtFile.setTextColor(getResources().getColor(R.color.blue));
			txtFile.setPaintFlags(txtFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			if (isMQRFile) {
				// The tag is this entry's index in its group's lists, and it must stay in step
				// with those lists. showImage and showDeleteAlert get the index from the tag and
				// the group from the flags, so each listener sets the flags again before calling
				// them.
				txtFile.setTag((mqr_filepath.size()) - 1);
				txtFile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = true;
						isPictureFile = false;
						showImage(Integer.parseInt((v.getTag()).toString()));
					}
				});
			} else if (isPictureFile) {
				txtFile.setTag(id_filepath.size() - 1);
				txtFile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isPictureFile = true;
						isMQRFile = false;
						showImage(Integer.parseInt((v.getTag()).toString()));
					}
				});
			} else {
				txtFile.setTag((filepath.size()) - 1);
				txtFile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = false;
						showImage(Integer.parseInt((v.getTag()).toString()));
					}
				});
			}

			llTemp.addView(txtFile);
			ImageView imgError = new ImageView(this);
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
			tempParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
			imgError.setImageResource(R.drawable.pop_error_icon);
			imgError.setScaleType(ImageView.ScaleType.FIT_XY);

			imgError.setLayoutParams(tempParams);
			if (isMQRFile) {
				imgError.setTag((mqr_filepath.size()) - 1);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = true;
						isPictureFile = false;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});
			} else if (isPictureFile) {
				imgError.setTag(id_filepath.size() - 1);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = true;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});
			} else {
				imgError.setTag((filepath.size()) - 1);
				imgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMQRFile = false;
						isPictureFile = false;
						showDeleteAlert(Integer.parseInt((v.getTag()).toString()));
					}
				});
			}

			llTemp.addView(imgError);
			LinearLayout.LayoutParams modTempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			modTempParams.setMargins(0, 0, 0, 10);
			llTemp.setLayoutParams(modTempParams);
			llTemp.setGravity(Gravity.CENTER_VERTICAL);
			llTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
			// Rows are attached here only for the picture-ID and general groups.
			if (!isMQRFile) {
				if (isPictureFile) {
					id_llSelectedFilesHolder.addView(llTemp);
				} else {


					llSelectedfilesholder.addView(llTemp);

				}
			}
			EncodeFile(file.getPath());

		} else {
			// Message key "21" overrides the default text when the server-supplied messages
			// contain it.
			if (AppController.getInstance().dynamicMessages.containsKey("21")) {
				showalertmessage(AppController.getInstance().dynamicMessages.get("21"));
			} else {
				showalertmessage("This file format is not supported");
			}

		}

	}
	/**
	 * Copies the URI's content into tempFile in 4096-byte chunks, overwriting any earlier file of
	 * the same name. Both streams are closed in the finally block, even when the copy throws.
	 */
	private File copyToTempFile(Uri uri, File tempFile) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Unable to obtain input stream from URI");
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tempFile);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
            }
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}
		return tempFile;
	}

	/**
	 * File URIs already point at a path on disk. Other schemes are copied into the cache first, so
	 * fileSelected always gets a local File.
	 */
	public void importFile(Uri returnUri) {
		if ((returnUri.getScheme().toLowerCase()).startsWith("file")) {
			String path = ImageFilePath.getPath(this, returnUri);
			Log.i("file", "onActivityResult: file path : " + path);
			fileSelected(new File(path));

		} else {
			String displayName = getFileName(returnUri);
			try {
				File fl = cacheFileFor(displayName);
				fileSelected(copyToTempFile(returnUri, fl));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a path in the cache directory from a provider-supplied display name. getName() drops
	 * any directory parts, so "../../x.pdf" becomes "x.pdf", and the canonical-path check rejects
	 * anything that still resolves outside the cache directory. A null name becomes the file name
	 * "null".
	 */
	private File cacheFileFor(String displayName) throws IOException {
		File base = getCacheDir();
		File fl = new File(base, new File(String.valueOf(displayName)).getName());
		if (!fl.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid file name: " + displayName);
		}
		return fl;
	}

	/**
	 * Reads the display name from the provider. It throws IllegalArgumentException when the query
	 * returns no rows, and getColumnIndexOrThrow throws when the DISPLAY_NAME column is missing.
	 */
	private String getFileName(Uri uri) throws IllegalArgumentException {
		// Obtain a cursor with information regarding this uri
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);

		if (cursor.getCount() <= 0) {
			cursor.close();
			throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
		}

		cursor.moveToFirst();

		String fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));

		cursor.close();

		return fileName;
	}

	/**
	 * The general lists are parallel and must be cleared together, along with their rows, or
	 * indices stored in view tags would point at the wrong entries.
	 */
	public void clearFiles() {
		filename.clear();
		filepath.clear();
		fileid.clear();
		fileext.clear();
		document_id_notToUpload.clear();
		llSelectedfilesholder.removeAllViews();

	}

	public void clearMQRFiles() {
		mqr_filename.clear();
		mqr_filepath.clear();
		mqr_fileid.clear();
		mqr_fileext.clear();

	}

	/**
	 * Clears the picture-ID lists and removes their rows.
	 */
	public void clearPictureIdFiles() {
		id_filename.clear();
		id_filepath.clear();
		id_fileid.clear();
		id_fileext.clear();

		id_llSelectedFilesHolder.removeAllViews();

		
	}


}
