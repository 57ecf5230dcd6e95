/*
 * Holds app-wide mutable static state: two shared lists and a database handle, which stays null
 * until some code assigns it.
 */
package com.galneno.library.standard.Util;

import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.Item.ScdList;

import java.util.ArrayList;
import java.util.List;

public class Constant_Api {

    public static List<ScdList> scdLists = new ArrayList<>();
    public static List<DownloadList> downloadLists = new ArrayList<>();

    public static DatabaseHandler db;

}
