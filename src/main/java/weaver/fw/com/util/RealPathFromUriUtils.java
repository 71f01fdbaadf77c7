/*
 * Turns a content or file Uri into something usable as a local file, in one of two ways.
 * getFilePathFromURI and getFileFromURI pick a name from the provider's display name, or else from
 * the last segment of the Uri path, and copy the Uri's bytes into the app's files directory
 * through copyFile and copyStream. getRealPathFromUri does not copy: it branches on API level and
 * on the document authority, and asks the content resolver for the row's _data column through
 * getDataColumn. The copy methods and the lookup methods share no state.
 */
package weaver.fw.com.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RealPathFromUriUtils {

	//端特殊处理
	public static String getFilePathFromURI(Context context, Uri uri) {
		// The copy goes into the app's files directory, not its cache directory, whatever the
		// variable name says.
		File cacheDir = context.getFilesDir();
		String name  = "";
		Cursor returnCursor = null;
		try {
			// A null cursor makes moveToFirst throw, and the catch swallows that. A missing
			// DISPLAY_NAME column makes getString(-1) throw in the same way. Either case leaves
			// name empty, so the Uri-path fallback below runs.
			returnCursor = context.getContentResolver().query(uri, null, null, null, null);
			if (returnCursor.moveToFirst()) {
				String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				if (!TextUtils.isEmpty(displayName)) {
					// keep only the last path segment so the copy stays inside the files dir
					name = new File(displayName).getName();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			if (returnCursor != null) {
				returnCursor.close();
			}
		}
		// Fallback name is the last path segment, e.g. a Uri with path /docs/report.pdf gives
		// "report.pdf".
		if (TextUtils.isEmpty(name)) {
			name = getFileName(uri);
		}

		// getFileName returns null when the path has no '/', and then nothing is copied and null
		// comes back.
		if (!TextUtils.isEmpty(name)) {
			// A second Uri with the same name overwrites the earlier copy, because
			// FileOutputStream truncates an existing file.
			File file = new File(cacheDir  + File.separator + name);
			// copyFile reports no failure, so the path is returned whether or not the bytes were
			// written.
			copyFile(context, uri, file);
			return file.getAbsolutePath();
		}
		return null;
	}


	//端特殊处理
	public static File getFileFromURI(Context context, Uri uri) {
		// Unlike getFilePathFromURI, this outer catch turns any exception outside the cursor
		// block, such as one from getFileName, into a null result.
		try {
			File cacheDir = context.getFilesDir();
			String name = "";
			Cursor returnCursor = null;
			try {
				returnCursor = context.getContentResolver().query(uri, null, null, null, null);
				if (returnCursor.moveToFirst()) {
					String displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
					if (!TextUtils.isEmpty(displayName)) {
						// keep only the last path segment so the copy stays inside the files dir
						name = new File(displayName).getName();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (returnCursor != null) {
					returnCursor.close();
				}
			}
			if (TextUtils.isEmpty(name)) {
				name = getFileName(uri);
			}
			if (!TextUtils.isEmpty(name)) {
				File file = new File(cacheDir + File.separator + name);
				copyFile(context, uri, file);
				return file;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
			return null;
	}

	/**
	 * Takes the text after the last '/': "/external/images/media/42" gives "42", "/dir/" gives "",
	 * and a path without '/' gives null.
	 */
	public static String getFileName(Uri uri) {
		if (uri == null) return null;
		String fileName = null;
		String path = uri.getPath();
		int cut = path.lastIndexOf('/');
		if (cut != -1) {
			fileName = path.substring(cut + 1);
		}
		return fileName;
	}

	//拷贝文件到应用文件夹
	private static void copyFile(Context mContext, Uri uri, File to) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = mContext.getContentResolver().openInputStream(uri);
			// Returning before the FileOutputStream is opened means no empty target file is
			// created when the provider gives no stream.
			if (is == null) return;
			os = new FileOutputStream(to);
			copyStream(is, os);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// copyStream's buffered wrappers have usually closed both streams already; closing a
			// closed FileOutputStream again has no effect.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies in 2048-byte chunks until read returns -1 and returns the byte count. copyFile
	 * ignores that count.
	 */
	private static int copyStream(InputStream input, OutputStream output) throws Exception, IOException {
		byte[] stuff = new byte[2048];
		BufferedInputStream bufferedInput = new BufferedInputStream(input, 2048);
		BufferedOutputStream bufferedOutput = new BufferedOutputStream(output, 2048);
		int totalRead = 0;

		try {
			while (true) {
				int times = bufferedInput.read(stuff, 0, 2048);
				if (times == -1) {
					break;
				}

				bufferedOutput.write(stuff, 0, times);
				totalRead += times;
			}
			// The flush pushes the last partial buffer to the underlying stream before the count
			// is returned.
			bufferedOutput.flush();
			return totalRead;
		} finally {
			// close errors are ignored
			try {
				// Closing the buffered wrappers also closes the streams they wrap, output first.
				bufferedOutput.close();
			} catch (IOException closeOutputError) {
			}

			try {
				bufferedInput.close();
			} catch (IOException closeInputError) {
			}

		}
	}



    // 传入uri，返回文件在sdcard上的绝对路径
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        // DocumentsContract only exists from API 19, so older releases can only try the plain
        // _data query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getRealPathFromUriAboveApi19(context, contentUri);
        } else {
            return getRealPathFromUriBelowAPI19(context, contentUri);
        }
    }

	/**
	 * 适配api19以下(不包括api19),根据uri获取图片的绝对路径
	 *
	 * @param context 上下文对象
	 * @param uri     图片的uri
	 * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
	 */
	private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
		// With no selection, the path is read from the first row the Uri itself returns.
		return getDataColumn(context, uri, null, null);
	}



	/**
	 * 适配api19及以上,根据uri获取图片的绝对路径
	 *
	 * @param context 上下文对象
	 * @param uri     图片的Uri
	 * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
	 */
	private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
		try {
			String filePath = null;
			if (DocumentsContract.isDocumentUri(context, uri)) {
				// 如果是document类型的 Uri, 则通过document id来进行处理
				String documentId = DocumentsContract.getDocumentId(uri);
				// Other document authorities match neither branch and leave filePath null.
				if (isMediaDocument(uri)) { // MediaProvider
					// 使用':'分割
					String id = documentId.split(":")[1];

					String selection = MediaStore.Images.Media._ID + "=?";
					String[] selectionArgs = {id};

					filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
				} else if (isDownloadsDocument(uri)) { // DownloadsProvider
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));

					filePath = getDataColumn(context, contentUri, null, null);
				}
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				// 如果是 content 类型的 Uri
				filePath = getDataColumn(context, uri, null, null);
			} else if ("file".equals(uri.getScheme())) {
				// 如果是 file 类型的 Uri,直接获取图片对应的路径
				filePath = uri.getPath();
			}
			return filePath;
		}catch (NumberFormatException e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取数据库表中的 _data 列，返回Uri对应的文件路径
	 *
	 * @return 如果Uri对应的文件存在, 那么返回该文件的绝对路径, 否则返回null
	 */
	private static String getDataColumn(Context context, Uri uri, String selection,
	                                    String[] selectionArgs) {
		try {
			String filePath = null;

			// Only the _data column is requested, so the cursor holds just the stored file path.
			String[] column = {MediaStore.Images.Media.DATA};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, column, selection, selectionArgs,
						null);
				if (cursor != null && cursor.moveToFirst()) {
					// A missing column throws, and the inner catch swallows it, so filePath stays
					// null.
					int columnIndex = cursor.getColumnIndexOrThrow(column[0]);
					filePath = cursor.getString(columnIndex);
				}
			} catch (Exception e) {
				// Any query failure is swallowed here, so the outer catch's "" is reached only by
				// errors outside this block.
				if (cursor != null) {
					//close cursor
					cursor.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return filePath;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 判断Uri是否使用 android Media Store
	 */
	private static boolean isMediaDocument(Uri uri) {
		// Both document checks compare the Uri authority exactly with a fixed provider authority.
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}


	/**
	 * 判断Uri是否使用 Download Content Provider
	 */
	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
}
