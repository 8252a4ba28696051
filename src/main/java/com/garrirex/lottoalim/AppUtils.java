/*
 * Helpers for deleting a directory tree, showing a short toast built from a custom layout, and
 * emptying the app's cache directory, with clearCache relying on deleteRecursively. The two toast
 * methods differ only in screen gravity.
 */
package com.garrirex.lottoalim;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class AppUtils
{
    /**
     * Children are deleted depth-first before the directory itself, because File.delete removes
     * only empty directories. For a plain file the loop is skipped and the file is deleted
     * directly. The first child that fails to delete stops the walk and returns false, leaving the
     * remaining entries in place.
     */
    public static boolean deleteRecursively(File dir){

        if(dir!=null && dir.isDirectory()){

            String[] children = dir.list();

            for(int i=0; i<children.length;i++){
                boolean success=deleteRecursively(new File(dir, children[i]));
                if(!success){
                    return false;
                }
            }
        }

        return dir.delete();
    }


    public static void showCenterToast(Context context, String message)
    {
        // The layout is inflated with no parent, so its root element becomes the toast's whole
        // view, and the message goes into the text view found under toast_layout_root.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the Layout
        View layout = inflater.inflate(R.layout.gnwd_custom_toast, null);

        ViewGroup group = layout.findViewById(R.id.toast_layout_root);
        TextView text = group.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);    //Set the custom layout as Toast View
        toast.show();            //finally display it
    }

    public static void showBottomToast(Context context, String message)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the Layout
        View layout = inflater.inflate(R.layout.gnwd_custom_toast, null);

        ViewGroup group = layout.findViewById(R.id.toast_layout_root);
        TextView text = group.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);    //Set the custom layout as Toast View
        toast.show();            //finally display it
    }

    public static void clearCache(Context ctx)
    {
        // Any exception during deletion is swallowed, and the boolean from deleteRecursively is
        // ignored, so callers cannot tell whether the cache was actually emptied.
        try
        {
            File dir = ctx.getCacheDir();
            if (dir != null && dir.isDirectory())
            {
                AppUtils.deleteRecursively(dir);
            }
        }
        catch (Exception e) { }
    }
}
