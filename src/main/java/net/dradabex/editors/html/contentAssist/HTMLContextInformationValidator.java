/*
 * Treats context information as valid only while the position lies after the inherited
 * fStartOffset and no later than fEndOffset.
 */
package net.dradabex.editors.html.contentAssist;

import net.dradabex.editors.core.contentAssist.AbstractContextInformationValidator;

public class HTMLContextInformationValidator extends AbstractContextInformationValidator {

    public boolean isContextInformationValid(int pos) {
        
        boolean result = true;
        
        if (pos - fStartOffset <= 0) result = false;
        if (pos > fEndOffset) result = false;
        
        return result;
    }
}
