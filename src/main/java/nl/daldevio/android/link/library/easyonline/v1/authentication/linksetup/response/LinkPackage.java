package nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Product package of a Link, handed to the setup flow. The app reads none of its fields, so every
 * key is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkPackage implements Serializable {

    public LinkPackage() {
    }
}
