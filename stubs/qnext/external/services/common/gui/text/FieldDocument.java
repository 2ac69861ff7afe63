// Stand-in for the host client: the document of its text fields.
package qnext.external.services.common.gui.text;

import javax.swing.text.PlainDocument;

public class FieldDocument extends PlainDocument {
}
