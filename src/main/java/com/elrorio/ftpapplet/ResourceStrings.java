package com.elrorio.ftpapplet;


public class ResourceStrings {

    //
    //  Static Constants
    //

    public static String primaryText = "".intern();

    public static String secondaryText = "".intern();


} //  end of class ResourceStrings
