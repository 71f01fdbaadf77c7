/*
 * Parses one vCard text with AddCardDeal.praseVcard and checks how each field line maps to a
 * ContactItem member, then checks that text lacking END:VCARD yields null.
 */
package weaver.fw.com.scanning.dealscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmevel.platform.bean.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A business card's vCard fields, its X- fields as custom fields, and a card without its END line. */
@RunWith(RobolectricTestRunner.class)
public class AddCardDealTest {

    @Test
    public void vcardFieldsAndFraming() {
        ContactItem card = AddCardDeal.praseVcard("BEGIN:VCARD\nN:王五\nEMAIL:wangwu@example.com\nTEL;WORK;VOICE:010-1234\n"
                + "TEL;CELL:13800000003\nTITLE:经理\nROLE:研发部\nADR;WORK:北京\nORG:总部\nX-工号:007\nNOTE:a:b\nEND:VCARD");
        assertEquals("王五", card.lastname);
        assertEquals("wangwu@example.com", card.email);
        // TEL;WORK;VOICE fills telephone, while TEL;CELL fills mobile.
        assertEquals("010-1234", card.telephone);
        assertEquals("13800000003", card.mobile);
        assertEquals("经理", card.jobtitle);
        assertEquals("研发部", card.dept);
        assertEquals("北京", card.location);
        assertEquals("总部", card.subcom);
        // An X- line becomes one JSON entry with the X- prefix dropped from its name.
        assertEquals("[{\"name\":\"工号\",\"value\":\"007\"}]", card.custominfo);
        // Without the END:VCARD line the parser returns null instead of a partial card.
        assertNull(AddCardDeal.praseVcard("BEGIN:VCARD\nN:王五\n"));
    }
}
