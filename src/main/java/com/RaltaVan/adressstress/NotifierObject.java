/*
 * Plain data holder grouping a notification's session, title, text and launch type.
 */
package com.RaltaVan.adressstress;

public class NotifierObject{
    public Constants.session session;
    public String title;
    public String text;
    public Notifier.launchType type;
}
