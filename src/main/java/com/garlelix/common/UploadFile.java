/*
 * Builds a system chooser whose main choice is any openable file, with camera capture added as an
 * extra entry, and starts it for result with request code 1. Before starting, it names a new photo
 * file in the app's external pictures folder and keeps its path in cameraFilePath.
 * MainActivityTest shows the result handling: a result carrying data passes that Uri on, and a
 * result without data passes the file Uri of that photo.
 */
package com.garlelix.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Lets the user take a photo or pick a file for a page's file input.
 */
public class UploadFile {

	//拍照保存的文件
	public String cameraFilePath;

	private final Activity activity;

	public UploadFile(Activity activity) {
		this.activity = activity;
	}

	//选择拍照或文件，结果回到onActivityResult的请求码1
	public void openChooser() {
		// Named by the current time in milliseconds, so each open gets a fresh name; a time of
		// 1234 ms gives 1234.jpg.
		File cameraFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		// Overwritten on every call, so only the latest chooser's photo path is kept.
		cameraFilePath = cameraFile.getAbsolutePath();
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT tells the camera app to write the full photo to this file instead of
		// returning a thumbnail.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

		Intent files = new Intent(Intent.ACTION_GET_CONTENT);
		files.addCategory(Intent.CATEGORY_OPENABLE);
		files.setType("*/*");

		Intent chooser = Intent.createChooser(files, "选择文件");
		// EXTRA_INITIAL_INTENTS places the camera ahead of the file pickers in the chooser list.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});
		activity.startActivityForResult(chooser, 1);
	}
}
