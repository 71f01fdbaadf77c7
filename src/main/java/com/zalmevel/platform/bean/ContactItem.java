package com.zalmevel.platform.bean;

import java.io.Serializable;

/**
 * A business card read from a scanned vCard: name, phones, e-mail, job, department, company,
 * address, and the custom X- fields as a JSON array of {name, value}.
 */
public class ContactItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String lastname;
    public String email;
    public String telephone;
    public String mobile;
    public String jobtitle;
    public String dept;
    public String location;
    public String subcom;
    public String custominfo;
}
