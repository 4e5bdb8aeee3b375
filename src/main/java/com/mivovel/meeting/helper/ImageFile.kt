/*
 * Downloads an app logo and a printer logo from URLs into fixed PNG files under an external
 * storage folder, and reads them back as bitmaps. Each Save call stores the URL and a load type,
 * then runs the task and blocks on get() until doInBackground has written the file.
 * MakeDefaultFolder has to run first, because FileOutputStream does not create the logo folder.
 * Reads return a blank bitmap when no file exists.
 */
package com.mivovel.meeting.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

/**
 * An AsyncTask instance runs only once, so one instance downloads one logo; a second Save call
 * throws, and the catch keeps the message in errorMsg.
 */
class ImageFile : AsyncTask<Void, Void, String>() {

    private var url: String = ""
    private var defaultFolder: String = ""
    private var logoFolder: String = ""

    private var logoAppName: String = ""
    private var logoPrinterName: String = ""
    /**
     * Chooses the target file in doInBackground: "logo_app" writes the app logo, and any other
     * value writes the printer logo.
     */
    private var loadType: String = ""

    private var errorMsg: String = ""
    private var TAG: String = "ImageFile"

    init {
        Log.d(TAG, "1 : $url")
        defaultFolder = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Self_Service_Booking"
        logoFolder = "$defaultFolder/Logo"
        logoAppName = "queq_selfservice_logo_app.png"
        logoPrinterName = "queq_selfservice_logo_printer.png"
    }

    fun ClearAllLogo(){
        val imgAppLogo = File(LogoApp())
        if(imgAppLogo.exists()){
            imgAppLogo.delete()
        }

        val imgPrinterLogo = File(LogoPrinter())
        if(imgPrinterLogo.exists()){
            imgPrinterLogo.delete()
        }
    }

    fun SaveLogoApp(url:String){
        this.url = url
        Log.d(TAG, "2 : $url")
        loadType = "logo_app"
        try{
            // get() waits for doInBackground and rethrows any exception that escapes it; the
            // result is always an empty string.
            this@ImageFile.execute().get()
        }catch (e:Exception){
            errorMsg = e.message.toString()
        }
    }

    fun SaveLogoPrinter(url:String){
        this.url = url
        loadType = "logo_printer"
        try{
            this@ImageFile.execute().get()
        }catch (e:Exception){
            errorMsg = e.message.toString()
        }
    }

    private fun LogoApp(): String{
        return "$logoFolder/$logoAppName"
    }

    fun LogoPrinter(): String{
        return "$logoFolder/$logoPrinterName"
    }

    fun LogoAppBitmap(): Bitmap {
        val imgAppLogo = File(LogoApp())
        // decodeFile runs only when the file exists; otherwise a blank 100 by 100 bitmap is
        // returned.
        return if(imgAppLogo.exists()){
            BitmapFactory.decodeFile(LogoApp())
        }else{
            BlankBitmap()
        }
    }

    fun LogoPrinterBitmap(): Bitmap {
        val imgAppLogo = File(LogoPrinter())
        return if(imgAppLogo.exists()){
            BitmapFactory.decodeFile(LogoPrinter())
        }else{
            BlankBitmap()
        }
    }

    /**
     * A newly created ARGB_8888 bitmap has all pixels transparent.
     */
    private fun BlankBitmap(): Bitmap {
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    fun LogoPrinterBitMap(): Bitmap {
        // Before any printer logo is saved there is nothing to decode: a blank bitmap stands in.
        return BitmapFactory.decodeFile(LogoPrinter()) ?: BlankBitmap()
    }


    // Downloads the logo image and saves it as PNG in the logo folder
    override fun doInBackground(vararg params: Void?): String {
        try{
            try {
                val imageURL = URL(this@ImageFile.url)
                val connection = imageURL.openConnection()
                // An answer that is no image writes no file.
                val bitmap = connection.getInputStream().use { BitmapFactory.decodeStream(it) } ?: return ""
                // loadType is set by the Save call before execute, so it is already fixed when
                // this runs.
                val fileName = if (loadType == "logo_app") logoAppName else logoPrinterName
                val file = File(logoFolder, fileName)
                // If the logo folder is missing, this throws FileNotFoundException, an IOException
                // that is caught below, and nothing is saved.
                val fileOutputStream = FileOutputStream(file)
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }finally {
        }
        Log.i("filepath:", "")
        return ""
    }

    /**
     * mkdir creates one level only, so the parent folder must be made before the logo folder
     * inside it; folders that already exist are left as they are.
     */
    fun MakeDefaultFolder() {
        try{
            var fileFolder = File(defaultFolder)
            if (!fileFolder.exists()) {
                fileFolder.mkdir()
            }

            fileFolder = File(logoFolder)
            if (!fileFolder.exists()) {
                fileFolder.mkdir()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * delete on a missing file returns false without throwing, so unlike ClearAllLogo this needs
     * no exists check.
     */
    fun delFileImage(){
        File(LogoPrinter()).delete()
        File(LogoApp()).delete()
    }
}
