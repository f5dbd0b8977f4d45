/*
 * Maps a letter to the digit that carries it on a standard phone keypad, so that a pinyin or Latin
 * text can be turned into digits for keypad search.
 */
package com.gardelia.qiaoliantong.pinyin;

public class KeypadMapper {

    // 将字母映射为电话键盘上的数字,其余字符原样返回
    public static char toDigit(char ch){
        // Upper-case and lower-case letters map the same way. P–S go to 7 and W–Z go to 9, four
        // letters each, while the other digits take three letters. For example, "Li" becomes "54".
        switch (ch){
            case 'A':
            case 'B':
            case 'C':
            case 'a':
            case 'b':
            case 'c':
                ch = '2';
                break;
            case 'D':
            case 'E':
            case 'F':
            case 'd':
            case 'e':
            case 'f':
                ch = '3';
                break;
            case 'G':
            case 'H':
            case 'I':
            case 'g':
            case 'h':
            case 'i':
                ch = '4';
                break;
            case 'J':
            case 'K':
            case 'L':
            case 'j':
            case 'k':
            case 'l':
                ch = '5';
                break;
            case 'M':
            case 'N':
            case 'O':
            case 'm':
            case 'n':
            case 'o':
                ch = '6';
                break;
            case 'P':
            case 'Q':
            case 'R':
            case 'S':
            case 'p':
            case 'q':
            case 'r':
            case 's':
                ch = '7';
                break;
            case 'T':
            case 'U':
            case 'V':
            case 't':
            case 'u':
            case 'v':
                ch = '8';
                break;
            case 'W':
            case 'X':
            case 'Y':
            case 'Z':
            case 'w':
            case 'x':
            case 'y':
            case 'z':
                ch = '9';
                break;
            // Digits, punctuation, spaces and non-Latin characters fall through here and come back
            // unchanged.
            default:
        }
        return ch;
    }
}
