/*
 * Splits a string into tokens, where each character that has pinyin becomes its own Chinese token,
 * and each run of characters without pinyin becomes one non-Chinese token. Every token stores its
 * text, its keypad-digit spelling from KeypadMapper and a start index. parse drives the work, and
 * addToken, fillToken and fillSpelling fill in each token and add it to the list.
 */
package com.gardelia.qiaoliantong.pinyin;

import java.util.ArrayList;
import java.util.List;

public class PinyinParser {

    private static void addToken(List<PinyinToken> tokens, PinyinToken t, boolean isChinese, String text, int index){
        if(tokens == null || t == null || text == null){
            return;
        }
        fillToken(t, isChinese, text, index);
        tokens.add(t);
    }

    private static void fillToken(PinyinToken t, boolean isChinese, String text, int index){
        if(t == null || text == null){
            return;
        }
        t.setChinese(isChinese);
        t.setIndex(index);
        fillSpelling(t, text);
    }

    /**
     * The spelling has one digit per character of the text, so a Chinese token holds its pinyin's
     * digits and not those of the original character.
     */
    private static void fillSpelling(PinyinToken t, String text){
        if(t == null || text == null){
            return;
        }
        t.setText(text);
        int length = text.length();
        StringBuffer spelling = new StringBuffer();
        spelling.delete(0, spelling.length());
        for(int i=0;i<length;i++){
            char ch = text.charAt(i);
            spelling.append(KeypadMapper.toDigit(ch));
        }
        t.setSpelling(spelling.toString());
        spelling.delete(0, spelling.length());
    }


    /**
     * The caller must pass a non-null input, because length is read right away. An empty input
     * gives an empty list.
     */
    public static List<PinyinToken> parse(String input){
        List<PinyinToken> pinyinTokens = new ArrayList<>();
        int length = input.length();
        // Stays true while no non-pinyin run is open. The first character without pinyin opens a
        // run, creating its token and recording where the run starts.
        boolean isEnquirePending = true;
        StringBuffer texts = new StringBuffer();
        PinyinToken enquirePending = null;
        int enquirePendingIndex = -1;
        for(int i =0;i<length;i++){
            char ch = input.charAt(i);
            String pinyin = null;
            if(PinyinLookup.isPinyinChar(ch)){
                pinyin = PinyinLookup.toPinyin(ch);
            }
            if(pinyin == null){
                //最后一个字母要放人至末尾取出
                //PENDING的笨办法
                if(isEnquirePending){
                    enquirePending = new PinyinToken();
                    texts.delete(0, texts.length());
                    enquirePendingIndex = i;
                    isEnquirePending = false;//在第一个非拼音字母入队后开始PENDING
                }
                texts.append(ch);
            }else{
                // A pinyin character ends any open run, and that run is added before the Chinese
                // token so the tokens stay in input order. For example, with "abx", where only 'x'
                // has pinyin, the result is "ab" at index 0 and then x's pinyin at index 2.
                if(!isEnquirePending){
                    addToken(pinyinTokens, enquirePending, false, texts.toString(), enquirePendingIndex);
                    texts.delete(0, texts.length());
                    isEnquirePending = true;//重置PENDING
                }
                PinyinToken token = new PinyinToken();
                addToken(pinyinTokens, token, true, pinyin, i);
                enquirePendingIndex = i;
            }
        }

        // A run still open at the end of the input is only added here, and it would be lost
        // without this step.
        if(!isEnquirePending){
            addToken(pinyinTokens, enquirePending, false, texts.toString(), enquirePendingIndex);
            texts.delete(0,texts.length());
        }

        return pinyinTokens;
    }

}
