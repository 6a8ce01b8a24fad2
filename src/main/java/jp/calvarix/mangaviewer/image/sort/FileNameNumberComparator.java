/*
 * Orders strings by cutting both into runs of digits and of non-digits and comparing them run by
 * run. Two digit runs compare by numeric value; any other pair compares in String order. So "p2"
 * sorts before "p10". When all shared runs tie, the string with more left over is greater, and
 * plain string order breaks the last ties.
 */
package jp.calvarix.mangaviewer.image.sort;

import java.util.Comparator;

/**
 * ファイル名の数字順に並べる比較クラスです<br>
 * 数字の連続部分は数値として、それ以外は文字列として比較します（p2 → p10 の順）。
 * 
 */
public class FileNameNumberComparator implements Comparator<String> {

    @Override
    public int compare(String str1, String str2) {
        int i = 0;
        int j = 0;
        while (i < str1.length() && j < str2.length()) {
            int end1 = chunkEnd(str1, i);
            int end2 = chunkEnd(str2, j);
            String chunk1 = str1.substring(i, end1);
            String chunk2 = str2.substring(j, end2);
            int result;
            if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0))) {
                // 先頭の0を除き、桁数→文字列の順で比較する（桁数の大きい数値でも溢れない）
                String num1 = chunk1.replaceFirst("^0+(?=.)", "");
                String num2 = chunk2.replaceFirst("^0+(?=.)", "");
                // After the zeros are stripped, "007" against "12" compares lengths 1 and 2 and
                // gives -1, so 7 sorts first. Equal lengths compare digit by digit.
                result = num1.length() != num2.length()
                        ? num1.length() - num2.length() : num1.compareTo(num2);
            } else {
                result = chunk1.compareTo(chunk2);
            }
            if (result != 0) {
                return result;
            }
            i = end1;
            j = end2;
        }
        // "p1" against "p1a" ends with nothing left of the first string and one character of the
        // second, giving 0 - 1 = -1.
        if (i < str1.length() || j < str2.length()) {
            return (str1.length() - i) - (str2.length() - j);
        }
        // 数値として等しい場合（01 と 1 など）は、文字列順
        return str1.compareTo(str2);
    }

    /**
     * 数字のみ、または数字以外のみが続く部分の終端を取得します
     * @param str 対象文字列
     * @param start 開始位置
     * @return 終端位置
     */
    private int chunkEnd(String str, int start) {
        boolean digit = Character.isDigit(str.charAt(start));
        int end = start + 1;
        while (end < str.length() && Character.isDigit(str.charAt(end)) == digit) {
            end++;
        }
        return end;
    }
}
