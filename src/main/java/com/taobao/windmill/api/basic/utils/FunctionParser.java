/*
 * Parses text made of calls such as "f(1, 2) g(3)" into an insertion-ordered map, with the Mapper
 * turning each function name and its string parameters into map entries. The Tokenizer holds the
 * current token and its text as shared state; parse primes it with the first token, and consume
 * checks the expected kind and advances. Parsing repeats while the current token is a function
 * name. Entries from every call are merged into one LinkedHashMap, where a later duplicate key
 * replaces the value but keeps its first position.
 */
package com.taobao.windmill.api.basic.utils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLLogService;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FunctionParser<K, V> {

    public static final char SPACE = ' ';

    public Tokenizer tokenizer;

    public Mapper<K, V> mapper;

    public FunctionParser(String input, Mapper<K, V> mapper) {
        this.tokenizer = new Tokenizer(input);
        this.mapper = mapper;
    }

    /**
     * The first token must be scanned before parseAll, since consume only compares against the
     * current token.
     */
    public LinkedHashMap<K, V> parse() {
        Tokenizer.hasNext(tokenizer);
        return parseAll();
    }

    private LinkedHashMap<K, V> parseAll() {
        LinkedHashMap<K, V> all = new LinkedHashMap<>();
        do {
            all.putAll(parseFunction());
        } while (Tokenizer.currentToken(tokenizer) == Token.FUNC_NAME);
        return all;
    }

    private Map<K, V> parseFunction() {
        String funcName;
        List<String> paramList = new LinkedList<>();
        funcName = consume(Token.FUNC_NAME);
        consume(Token.LEFT_PARENT);
        // At least one parameter is always recorded: for "f()" consume finds RIGHT_PARENT instead
        // of a value and returns "", so the mapper is called with "f" and a list holding one empty
        // string.
        paramList.add(consume(Token.PARAM_VALUE));
        while (Tokenizer.currentToken(tokenizer) == Token.COMMA) {
            consume(Token.COMMA);
            paramList.add(consume(Token.PARAM_VALUE));
        }
        consume(Token.RIGHT_PARENT);
        return mapper.map(funcName, paramList);
    }

    /**
     * On a match, returns the token text and moves to the next token. On a mismatch, returns ""
     * and leaves the tokenizer where it is, so parsing carries on without error.
     */
    private String consume(Token token) {
        try {
            if (token == Tokenizer.currentToken(tokenizer)) {
                String tokenValue = Tokenizer.currentValue(tokenizer);
                Tokenizer.hasNext(tokenizer);
                return tokenValue;
            }
        }catch (Exception e){
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if(logService != null){
                logService.logd(this.getClass().getSimpleName(), token + "Token doesn't match" + Tokenizer.getInput(tokenizer));
            }
        }
        return "";
    }

    public static class Tokenizer {

        public static final String LEFT_PAREN_STR = "(";
        public static final String RIGHT_PAREN_STR = ")";
        public static final String COMMA_STR = ",";
        public static final char LOWER_A = 'a';
        public static final char LOWER_Z = 'z';
        public static final char UPPER_A = 'A';
        public static final char UPPER_Z = 'Z';
        public static final char DIGIT_0 = '0';
        public static final char DIGIT_9 = '9';
        public static final char DOT = '.';
        public static final char PERCENT = '%';
        public static final char MINUS = '-';
        public static final char PLUS = '+';
        /**
         * Index of the first character not yet read; token and tokenValue describe the last
         * scanned token and become null once the input is exhausted.
         */
        public int position;
        public String input;
        public Token token;
        public String tokenValue;

        public Tokenizer(String input) {
            this.position = 0;
            this.input = input;
        }

        public static boolean hasNext(Tokenizer tokenizer) {
            return tokenizer.scanToken();
        }

        public static String getInput(Tokenizer tokenizer) {
            return tokenizer.input;
        }

        public static Token currentToken(Tokenizer tokenizer) {
            return tokenizer.getToken();
        }

        public static String currentValue(Tokenizer tokenizer) {
            return tokenizer.getTokenValue();
        }

        private Token getToken() {
            return token;
        }

        private String getTokenValue() {
            return tokenValue;
        }

        /**
         * Letters, digits, dot, percent, minus and plus extend a token. Any other non-space
         * character forms a one-character token when it comes first, or ends the current token
         * otherwise. For "f(1)", successive calls yield "f", "(", "1" and ")", then false.
         */
        private boolean scanToken() {
            int next = position;
            while (next < input.length()) {
                char c = input.charAt(next);
                if (c == SPACE) {
                    // leading spaces are skipped; a space ending a token is kept in it
                    if (position == next++) {
                        position++;
                        continue;
                    }
                    break;
                } else if (isAlphaNum(c) || c == DOT || c == PERCENT || c == MINUS || c == PLUS) {
                    next++;
                    continue;
                } else if (position == next) {
                    next++;
                }
                break;
            }

            if (position == next) {
                token = null;
                tokenValue = null;
                return false;
            } else {
                String value = input.substring(position, next);
                position = next;
                classifyToken(value);
                return true;
            }
        }

        private void classifyToken(String value) {
            if (LEFT_PAREN_STR.equals(value)) {
                token = Token.LEFT_PARENT;
                tokenValue = LEFT_PAREN_STR;
            } else if (RIGHT_PAREN_STR.equals(value)) {
                token = Token.RIGHT_PARENT;
                tokenValue = RIGHT_PAREN_STR;
            } else if (COMMA_STR.equals(value)) {
                token = Token.COMMA;
                tokenValue = COMMA_STR;
            } else if (isFuncName(value)) {
                token = Token.FUNC_NAME;
                tokenValue = value;
            } else {
                token = Token.PARAM_VALUE;
                tokenValue = value;
            }
        }

        /**
         * Only ASCII letters and minus signs qualify, so "translate" is a FUNC_NAME while "10px"
         * or "rotate3d" is a PARAM_VALUE. A parameter made only of letters is also classed
         * FUNC_NAME, and a token ending with a kept space, such as "f ", fails this check.
         */
        private boolean isFuncName(CharSequence cs) {
            for (int i = 0; i < cs.length(); i++) {
                char c = cs.charAt(i);
                if (!(!(LOWER_A > c || c > LOWER_Z) || !(UPPER_A > c || c > UPPER_Z) || c == MINUS)) {
                    return false;
                }
            }
            return true;
        }

        private boolean isAlphaNum(char c) {
            return DIGIT_0 <= c && c <= DIGIT_9 || LOWER_A <= c && c <= LOWER_Z || UPPER_A <= c && c <= UPPER_Z;
        }
    }

    public enum Token {
        FUNC_NAME, PARAM_VALUE, LEFT_PARENT, RIGHT_PARENT, COMMA
    }

    public interface Mapper<K, V> {

        Map<K, V> map(String funcName, List<String> paramValueList);

    }

    public static class WXInterpretationException extends RuntimeException {
        public WXInterpretationException(String message) {
            super(message);
        }
    }
}
