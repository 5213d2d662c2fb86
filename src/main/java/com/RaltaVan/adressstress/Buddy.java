/*
 * Serializable record of the buddy's address and the user's own name and address.
 */
package com.RaltaVan.adressstress;

import java.io.Serializable;

/**
 * Keeps buddy data
 */
public class Buddy implements Serializable {

    public String email;
    public String yourName;
    public String yourEmail;

}
