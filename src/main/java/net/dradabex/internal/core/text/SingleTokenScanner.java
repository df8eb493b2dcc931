/*
 * Scans text with no rules set, so each character read comes back as the single token passed to
 * the constructor.
 */
package net.dradabex.internal.core.text;

import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.IToken;

/**
 * 単一のトークンを提供するRuleBasedScanner拡張
 */
public class SingleTokenScanner extends BufferedRuleBasedScanner {
    /**
     * コンストラクタ
     * @param token 単一トークン
     */
    public SingleTokenScanner(IToken token){
        super();
        setDefaultReturnToken(token);
    }
}
