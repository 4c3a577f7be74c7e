/*
 * Holds banner entries (icon bitmap, name, description, link) in a Vector and an integer-keyed Map
 * on an AsyncTask; the background step returns null and reads neither collection.
 */
package ru.melteno.keywords.keywords.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.Map;
import java.util.Vector;

public class MyAd extends AsyncTask<Activity,Integer,Integer>
{

    /**
     * Plain record filled only through its constructor.
     */
    static class MyBannerItems
    {
        Bitmap bmIcon;
        String name;
        String description;
        String link;

        MyBannerItems(Bitmap bmIcon, String name, String description, String link)
        {
            this.bmIcon=bmIcon;
            this.name=name;
            this.description=description;
            this.link=link;
        }

    }

    Vector<MyBannerItems> items;
    Map<Integer,MyBannerItems> items2;

    @Override
    protected Integer doInBackground(Activity... activities)
    {
        return null;
    }
}
