/*
 * Holds a web resource's name, url and updatedAt as public strings.
 */
package com.soldador.webresource_uploader;

public class H5ResourceBean {

    public String name;
    public String url;
    public String updatedAt;


}
