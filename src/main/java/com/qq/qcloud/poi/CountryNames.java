package com.qq.qcloud.poi;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup table from English country or region names to their Chinese display names. It is
 * filled once, when the class is first loaded, and nothing here changes it afterwards. Lookups are
 * exact and case-sensitive. "Marshall islands" and "French polynesia" match only with that
 * lower-case spelling, and "Saint Martin (France)" and "Myanmar (Burma)" only with the text in
 * parentheses included.
 */
public class CountryNames
{
    /**
     * Public, static and mutable, so any caller can add or replace entries for the whole process.
     * HashMap is not synchronized, so writes from other threads must be guarded by whoever makes
     * them. A missing name makes get return null, and callers must handle that.
     */
    public static Map<String, String> chineseNames = null;

    static
    {
        // The static block runs once per class load and the field starts as null, so this check
        // always succeeds. The map is therefore always a fresh HashMap here.
        if (chineseNames == null)
        {
        	chineseNames = new HashMap<String, String>();
        }
        // Each put replaces any earlier value for the same key. A repeated key in the list keeps
        // only the last value written, so a later line can silently override an earlier one.
        chineseNames.put("HongKong", "\u9999\u6E2F");
        chineseNames.put("Taiwan", "\u53F0\u6E7E");
        chineseNames.put("Macao", "\u6FB3\u95E8");
        // Several keys carry qualifiers, abbreviations or alternate names in parentheses. Callers
        // must pass exactly this text for a match, not a shorter common name.
        chineseNames.put("United States of America (USA)", "\u7F8E\u56FD");
        chineseNames.put("Argentina", "\u963F\u6839\u5EF7");
        chineseNames.put("Andorra", "\u5B89\u9053\u5C14");
        chineseNames.put("United Arab Emirates", "\u963F\u8054\u914B");
        chineseNames.put("Afghanistan", "\u963F\u5BCC\u6C57");
        // An ampersand is part of this key and of others like it, so a caller that writes "and"
        // instead gets no match.
        chineseNames.put("Antigua & Barbuda", "\u5B89\u63D0\u74DC\u548C\u5DF4\u5E03\u8FBE");
        chineseNames.put("Anguilla", "\u5B89\u572D\u62C9");
        chineseNames.put("Albania", "\u963F\u5C14\u5DF4\u5C3C\u4E9A");
        chineseNames.put("Armenia", "\u4E9A\u7F8E\u5C3C\u4E9A");
        chineseNames.put("Angola", "\u5B89\u54E5\u62C9");
        chineseNames.put("Antarctica", "\u5357\u6781\u6D32");
        chineseNames.put("American Samoa", "\u7F8E\u5C5E\u8428\u6469\u4E9A");
        chineseNames.put("Austria", "\u5965\u5730\u5229");
        chineseNames.put("Australia", "\u6FB3\u5927\u5229\u4E9A");
        chineseNames.put("Aruba", "\u963F\u9C81\u5DF4");
        chineseNames.put("Aland Island", "\u5965\u5170\u7FA4\u5C9B");
        chineseNames.put("Azerbaijan", "\u963F\u585E\u62DC\u7586");
        chineseNames.put("Bosnia & Herzegovina", "\u6CE2\u9ED1");
        chineseNames.put("Barbados", "\u5DF4\u5DF4\u591A\u65AF");
        chineseNames.put("Bangladesh", "\u5B5F\u52A0\u62C9");
        chineseNames.put("Belgium", "\u6BD4\u5229\u65F6");
        chineseNames.put("Burkina", "\u5E03\u57FA\u7EB3\u6CD5\u7D22");
        chineseNames.put("Bulgaria", "\u4FDD\u52A0\u5229\u4E9A");
        chineseNames.put("Bahrain", "\u5DF4\u6797");
        chineseNames.put("Burundi", "\u5E03\u9686\u8FEA");
        chineseNames.put("Benin", "\u8D1D\u5B81");
        chineseNames.put("Saint Barthélemy", "\u5723\u5DF4\u6CF0\u52D2\u7C73\u5C9B");
        chineseNames.put("Bermuda", "\u767E\u6155\u5927");
        chineseNames.put("Brunei", "\u6587\u83B1");
        chineseNames.put("Bolivia", "\u73BB\u5229\u7EF4\u4E9A");
        chineseNames.put("Caribbean Netherlands", "\u8377\u5170\u52A0\u52D2\u6BD4\u533A");
        chineseNames.put("Brazil", "\u5DF4\u897F");
        chineseNames.put("The Bahamas", "\u5DF4\u54C8\u9A6C");
        chineseNames.put("Bhutan", "\u4E0D\u4E39");
        chineseNames.put("Bouvet Island", "\u5E03\u97E6\u5C9B");
        chineseNames.put("Botswana", "\u535A\u8328\u74E6\u7EB3");
        chineseNames.put("Belarus", "\u767D\u4FC4\u7F57\u65AF");
        chineseNames.put("Belize", "\u4F2F\u5229\u5179");
        chineseNames.put("Canada", "\u52A0\u62FF\u5927");
        chineseNames.put("Cocos (Keeling) Islands", "\u79D1\u79D1\u65AF\u7FA4\u5C9B");
        chineseNames.put("Democratic Republic of the Congo", "\u521A\u679C\uFF08\u91D1\uFF09");
        chineseNames.put("Central African Republic", "\u4E2D\u975E");
        chineseNames.put("Republic of the Congo", "\u521A\u679C\uFF08\u5E03\uFF09");
        chineseNames.put("Switzerland", "\u745E\u58EB");
        chineseNames.put("Cote d'Ivoire", "\u79D1\u7279\u8FEA\u74E6");
        chineseNames.put("Cook Islands", "\u5E93\u514B\u7FA4\u5C9B");
        chineseNames.put("Chile", "\u667A\u5229");
        chineseNames.put("Cameroon", "\u5580\u9EA6\u9686");
        chineseNames.put("China", "\u4E2D\u56FD");
        chineseNames.put("Colombia", "\u54E5\u4F26\u6BD4\u4E9A");
        chineseNames.put("Costa Rica", "\u54E5\u65AF\u8FBE\u9ECE\u52A0");
        chineseNames.put("Cuba", "\u53E4\u5DF4");
        chineseNames.put("Cape Verde", "\u4F5B\u5F97\u89D2");
        chineseNames.put("Curacao", "\u5E93\u62C9\u7D22");
        chineseNames.put("Christmas Island", "\u5723\u8BDE\u5C9B");
        chineseNames.put("Cyprus", "\u585E\u6D66\u8DEF\u65AF");
        chineseNames.put("Czech Republic", "\u6377\u514B");
        chineseNames.put("Germany", "\u5FB7\u56FD");
        chineseNames.put("Djibouti", "\u5409\u5E03\u63D0");
        chineseNames.put("Denmark", "\u4E39\u9EA6");
        chineseNames.put("Dominica", "\u591A\u7C73\u5C3C\u514B");
        chineseNames.put("Dominican Republic", "\u591A\u7C73\u5C3C\u52A0");
        chineseNames.put("Algeria", "\u963F\u5C14\u53CA\u5229\u4E9A");
        chineseNames.put("Ecuador", "\u5384\u74DC\u591A\u5C14");
        chineseNames.put("Estonia", "\u7231\u6C99\u5C3C\u4E9A");
        chineseNames.put("Egypt", "\u57C3\u53CA");
        chineseNames.put("Western Sahara", "\u897F\u6492\u54C8\u62C9");
        chineseNames.put("Eritrea", "\u5384\u7ACB\u7279\u91CC\u4E9A");
        chineseNames.put("Spain", "\u897F\u73ED\u7259");
        chineseNames.put("Ethiopia", "\u57C3\u585E\u4FC4\u6BD4\u4E9A");
        chineseNames.put("Finland", "\u82AC\u5170");
        chineseNames.put("Fiji", "\u6590\u6D4E\u7FA4\u5C9B");
        chineseNames.put("Falkland Islands", "\u9A6C\u5C14\u7EF4\u7EB3\u65AF\u7FA4\u5C9B\uFF08\u798F\u514B\u5170\uFF09");
        chineseNames.put("Federated States of Micronesia", "\u5BC6\u514B\u7F57\u5C3C\u897F\u4E9A\u8054\u90A6");
        chineseNames.put("Faroe Islands", "\u6CD5\u7F57\u7FA4\u5C9B");
        chineseNames.put("France", "\u6CD5\u56FD \u6CD5\u56FD");
        chineseNames.put("Gabon", "\u52A0\u84EC");
        chineseNames.put("Great Britain (United Kingdom; England)", "\u82F1\u56FD");
        chineseNames.put("Grenada", "\u683C\u6797\u7EB3\u8FBE");
        chineseNames.put("Georgia", "\u683C\u9C81\u5409\u4E9A");
        chineseNames.put("French Guiana", "\u6CD5\u5C5E\u572D\u4E9A\u90A3");
        chineseNames.put("Guernsey", "\u6839\u897F\u5C9B");
        chineseNames.put("Ghana", "\u52A0\u7EB3");
        chineseNames.put("Gibraltar", "\u76F4\u5E03\u7F57\u9640");
        chineseNames.put("Greenland", "\u683C\u9675\u5170");
        chineseNames.put("Gambia", "\u5188\u6BD4\u4E9A");
        chineseNames.put("Guinea", "\u51E0\u5185\u4E9A");
        chineseNames.put("Guadeloupe", "\u74DC\u5FB7\u7F57\u666E");
        chineseNames.put("Equatorial Guinea", "\u8D64\u9053\u51E0\u5185\u4E9A");
        chineseNames.put("Greece", "\u5E0C\u814A");
        chineseNames.put("South Georgia and the South Sandwich Islands", "\u5357\u4E54\u6CBB\u4E9A\u5C9B\u548C\u5357\u6851\u5A01\u5947\u7FA4\u5C9B");
        chineseNames.put("Guatemala", "\u5371\u5730\u9A6C\u62C9");
        chineseNames.put("Guam", "\u5173\u5C9B");
        chineseNames.put("Guinea-Bissau", "\u51E0\u5185\u4E9A\u6BD4\u7ECD");
        chineseNames.put("Guyana", "\u572D\u4E9A\u90A3");
        chineseNames.put("Heard Island and McDonald Islands", "\u8D6B\u5FB7\u5C9B\u548C\u9EA6\u514B\u5510\u7EB3\u7FA4\u5C9B");
        chineseNames.put("Honduras", "\u6D2A\u90FD\u62C9\u65AF");
        chineseNames.put("Croatia", "\u514B\u7F57\u5730\u4E9A");
        chineseNames.put("Haiti", "\u6D77\u5730");
        chineseNames.put("Hungary", "\u5308\u7259\u5229");
        chineseNames.put("Indonesia", "\u5370\u5C3C");
        chineseNames.put("Ireland", "\u7231\u5C14\u5170");
        chineseNames.put("Israel", "\u4EE5\u8272\u5217");
        chineseNames.put("Isle of Man", "\u9A6C\u6069\u5C9B");
        chineseNames.put("India", "\u5370\u5EA6");
        chineseNames.put("British Indian Ocean Territory", "\u82F1\u5C5E\u5370\u5EA6\u6D0B\u9886\u5730");
        chineseNames.put("Iraq", "\u4F0A\u62C9\u514B");
        chineseNames.put("Iran", "\u4F0A\u6717");
        chineseNames.put("Iceland", "\u51B0\u5C9B");
        chineseNames.put("Italy", "\u610F\u5927\u5229");
        chineseNames.put("Jersey", "\u6CFD\u897F\u5C9B");
        chineseNames.put("Jamaica", "\u7259\u4E70\u52A0");
        chineseNames.put("Jordan", "\u7EA6\u65E6");
        chineseNames.put("Japan", "\u65E5\u672C");
        chineseNames.put("Kenya", "\u80AF\u5C3C\u4E9A");
        chineseNames.put("Kyrgyzstan", "\u5409\u5C14\u5409\u65AF\u65AF\u5766");
        chineseNames.put("Cambodia", "\u67EC\u57D4\u5BE8");
        chineseNames.put("Kiribati", "\u57FA\u91CC\u5DF4\u65AF");
        chineseNames.put("The Comoros", "\u79D1\u6469\u7F57");
        chineseNames.put("St. Kitts & Nevis", "\u5723\u57FA\u8328\u548C\u5C3C\u7EF4\u65AF");
        chineseNames.put("North Korea", "\u671D\u9C9C");
        chineseNames.put("South Korea", "\u97E9\u56FD");
        chineseNames.put("Kuwait", "\u79D1\u5A01\u7279");
        chineseNames.put("Cayman Islands", "\u5F00\u66FC\u7FA4\u5C9B");
        chineseNames.put("Kazakhstan", "\u54C8\u8428\u514B\u65AF\u5766");
        chineseNames.put("Laos", "\u8001\u631D");
        chineseNames.put("Lebanon", "\u9ECE\u5DF4\u5AE9");
        chineseNames.put("St. Lucia", "\u5723\u5362\u897F\u4E9A");
        chineseNames.put("Liechtenstein", "\u5217\u652F\u6566\u58EB\u767B");
        chineseNames.put("Sri Lanka", "\u65AF\u91CC\u5170\u5361");
        chineseNames.put("Liberia", "\u5229\u6BD4\u91CC\u4E9A");
        chineseNames.put("Lesotho", "\u83B1\u7D22\u6258");
        chineseNames.put("Lithuania", "\u7ACB\u9676\u5B9B");
        chineseNames.put("Luxembourg", "\u5362\u68EE\u5821");
        chineseNames.put("Latvia", "\u62C9\u8131\u7EF4\u4E9A");
        chineseNames.put("Libya", "\u5229\u6BD4\u4E9A");
        chineseNames.put("Morocco", "\u6469\u6D1B\u54E5");
        chineseNames.put("Monaco", "\u6469\u7EB3\u54E5");
        chineseNames.put("Moldova", "\u6469\u5C14\u591A\u74E6");
        chineseNames.put("Montenegro", "\u9ED1\u5C71");
        chineseNames.put("Saint Martin (France)", "\u6CD5\u5C5E\u5723\u9A6C\u4E01");
        chineseNames.put("Madagascar", "\u9A6C\u8FBE\u52A0\u65AF\u52A0");
        chineseNames.put("Marshall islands", "\u9A6C\u7ECD\u5C14\u7FA4\u5C9B");
        chineseNames.put("Republic of Macedonia (FYROM)", "\u9A6C\u5176\u987F");
        chineseNames.put("Mali", "\u9A6C\u91CC");
        chineseNames.put("Myanmar (Burma)", "\u7F05\u7538");
        chineseNames.put("Mongolia", "\u8499\u53E4\u56FD");
        chineseNames.put("Northern Mariana Islands", "\u5317\u9A6C\u91CC\u4E9A\u7EB3\u7FA4\u5C9B");
        chineseNames.put("Martinique", "\u9A6C\u63D0\u5C3C\u514B");
        chineseNames.put("Mauritania", "\u6BDB\u91CC\u5854\u5C3C\u4E9A");
        chineseNames.put("Montserrat", "\u8499\u585E\u62C9\u7279\u5C9B");
        chineseNames.put("Malta", "\u9A6C\u8033\u4ED6");
        chineseNames.put("Mauritius", "\u6BDB\u91CC\u6C42\u65AF");
        chineseNames.put("Maldives", "\u9A6C\u5C14\u4EE3\u592B");
        chineseNames.put("Malawi", "\u9A6C\u62C9\u7EF4");
        chineseNames.put("Mexico", "\u58A8\u897F\u54E5");
        chineseNames.put("Malaysia", "\u9A6C\u6765\u897F\u4E9A");
        chineseNames.put("Mozambique", "\u83AB\u6851\u6BD4\u514B");
        chineseNames.put("Namibia", "\u7EB3\u7C73\u6BD4\u4E9A");
        chineseNames.put("New Caledonia", "\u65B0\u5580\u91CC\u591A\u5C3C\u4E9A");
        chineseNames.put("Niger", "\u5C3C\u65E5\u5C14");
        chineseNames.put("Norfolk Island", "\u8BFA\u798F\u514B\u5C9B");
        chineseNames.put("Nigeria", "\u5C3C\u65E5\u5229\u4E9A");
        chineseNames.put("Nicaragua", "\u5C3C\u52A0\u62C9\u74DC");
        chineseNames.put("Netherlands", "\u8377\u5170");
        chineseNames.put("Norway", "\u632A\u5A01");
        chineseNames.put("Nepal", "\u5C3C\u6CCA\u5C14");
        chineseNames.put("Nauru", "\u7459\u9C81");
        chineseNames.put("Niue", "\u7EBD\u57C3");
        chineseNames.put("New Zealand", "\u65B0\u897F\u5170");
        chineseNames.put("Oman", "\u963F\u66FC");
        chineseNames.put("Panama", "\u5DF4\u62FF\u9A6C");
        chineseNames.put("Peru", "\u79D8\u9C81");
        chineseNames.put("French polynesia", "\u6CD5\u5C5E\u6CE2\u5229\u5C3C\u897F\u4E9A");
        chineseNames.put("Papua New Guinea", "\u5DF4\u5E03\u4E9A\u65B0\u51E0\u5185\u4E9A");
        chineseNames.put("The Philippines", "\u83F2\u5F8B\u5BBE");
        chineseNames.put("Pakistan", "\u5DF4\u57FA\u65AF\u5766");
        chineseNames.put("Poland", "\u6CE2\u5170");
        chineseNames.put("Saint-Pierre and Miquelon", "\u5723\u76AE\u57C3\u5C14\u548C\u5BC6\u514B\u9686");
        chineseNames.put("Pitcairn Islands", "\u76AE\u7279\u51EF\u6069\u7FA4\u5C9B");
        chineseNames.put("Puerto Rico", "\u6CE2\u591A\u9ECE\u5404");
        chineseNames.put("Palestinian territories", "\u5DF4\u52D2\u65AF\u5766");
        chineseNames.put("Portugal", "\u8461\u8404\u7259");
        chineseNames.put("Palau", "\u5E15\u52B3");
        chineseNames.put("Paraguay", "\u5DF4\u62C9\u572D");
        chineseNames.put("Qatar", "\u5361\u5854\u5C14");
        // The escape keeps this key independent of the source file encoding. The key holds the
        // accented character, so a plain "Reunion" does not match.
        chineseNames.put("R\u00E9union", "\u7559\u5C3C\u6C6A");
        chineseNames.put("Romania", "\u7F57\u9A6C\u5C3C\u4E9A");
        chineseNames.put("Serbia", "\u585E\u5C14\u7EF4\u4E9A");
        chineseNames.put("Russian Federation", "\u4FC4\u7F57\u65AF");
        chineseNames.put("Rwanda", "\u5362\u65FA\u8FBE");
        chineseNames.put("Saudi Arabia", "\u6C99\u7279\u963F\u62C9\u4F2F");
        chineseNames.put("Solomon Islands", "\u6240\u7F57\u95E8\u7FA4\u5C9B");
        chineseNames.put("Seychelles", "\u585E\u820C\u5C14");
        chineseNames.put("Sudan", "\u82CF\u4E39");
        chineseNames.put("Sweden", "\u745E\u5178");
        chineseNames.put("Singapore", "\u65B0\u52A0\u5761");
        chineseNames.put("St. Helena & Dependencies", "\u5723\u8D6B\u52D2\u62FF");
        chineseNames.put("Slovenia", "\u65AF\u6D1B\u6587\u5C3C\u4E9A");
        chineseNames.put("Svalbard and Jan Mayen", "\u65AF\u74E6\u5C14\u5DF4\u7FA4\u5C9B\u548C\u626C\u9A6C\u5EF6\u5C9B");
        chineseNames.put("Slovakia", "\u65AF\u6D1B\u4F10\u514B");
        chineseNames.put("Sierra Leone", "\u585E\u62C9\u5229\u6602");
        chineseNames.put("San Marino", "\u5723\u9A6C\u529B\u8BFA");
        chineseNames.put("Senegal", "\u585E\u5185\u52A0\u5C14");
        chineseNames.put("Somalia", "\u7D22\u9A6C\u91CC");
        chineseNames.put("Suriname", "\u82CF\u91CC\u5357");
        chineseNames.put("South Sudan", "\u5357\u82CF\u4E39");
        chineseNames.put("Sao Tome & Principe", "\u5723\u591A\u7F8E\u548C\u666E\u6797\u897F\u6BD4");
        chineseNames.put("El Salvador", "\u8428\u5C14\u74E6\u591A");
        chineseNames.put("Sint Maarten", "\u8377\u5C5E\u5723\u9A6C\u4E01");
        chineseNames.put("Syria", "\u53D9\u5229\u4E9A");
        chineseNames.put("Swaziland", "\u65AF\u5A01\u58EB\u5170");
        chineseNames.put("Turks & Caicos Islands", "\u7279\u514B\u65AF\u548C\u51EF\u79D1\u65AF\u7FA4\u5C9B");
        chineseNames.put("Chad", "\u4E4D\u5F97");
        chineseNames.put("French Southern Territories", "\u6CD5\u5C5E\u5357\u90E8\u9886\u5730");
        chineseNames.put("Togo", "\u591A\u54E5");
        chineseNames.put("Thailand", "\u6CF0\u56FD");
        chineseNames.put("Tajikistan", "\u5854\u5409\u514B\u65AF\u5766");
        chineseNames.put("Tokelau", "\u6258\u514B\u52B3");
        chineseNames.put("Timor-Leste (East Timor)", "\u4E1C\u5E1D\u6C76");
        chineseNames.put("Turkmenistan", "\u571F\u5E93\u66FC\u65AF\u5766");
        chineseNames.put("Tunisia", "\u7A81\u5C3C\u65AF");
        chineseNames.put("Tonga", "\u6C64\u52A0");
        // Both spellings map to the same value, so either form of the name coming from a geocoder
        // resolves identically.
        chineseNames.put("Turkey", "\u571F\u8033\u5176");
        chineseNames.put("Türkiye", "\u571F\u8033\u5176");
        chineseNames.put("Trinidad & Tobago", "\u7279\u7ACB\u5C3C\u8FBE\u548C\u591A\u5DF4\u54E5");
        chineseNames.put("Tuvalu", "\u56FE\u74E6\u5362");
        chineseNames.put("Tanzania", "\u5766\u6851\u5C3C\u4E9A");
        chineseNames.put("Ukraine", "\u4E4C\u514B\u5170");
        chineseNames.put("Uganda", "\u4E4C\u5E72\u8FBE");
        chineseNames.put("United States Minor Outlying Islands", "\u7F8E\u56FD\u672C\u571F\u5916\u5C0F\u5C9B\u5C7F");
        chineseNames.put("Uruguay", "\u4E4C\u62C9\u572D");
        chineseNames.put("Uzbekistan", "\u4E4C\u5179\u522B\u514B\u65AF\u5766");
        chineseNames.put("Vatican City (The Holy See)", "\u68B5\u8482\u5188");
        chineseNames.put("St. Vincent & the Grenadines", "\u5723\u6587\u68EE\u7279\u548C\u683C\u6797\u7EB3\u4E01\u65AF");
        chineseNames.put("Venezuela", "\u59D4\u5185\u745E\u62C9");
        chineseNames.put("British Virgin Islands", "\u82F1\u5C5E\u7EF4\u5C14\u4EAC\u7FA4\u5C9B");
        chineseNames.put("United States Virgin Islands", "\u7F8E\u5C5E\u7EF4\u5C14\u4EAC\u7FA4\u5C9B");
        chineseNames.put("Vietnam", "\u8D8A\u5357");
        chineseNames.put("Vanuatu", "\u74E6\u52AA\u963F\u56FE");
        chineseNames.put("Wallis and Futuna", "\u74E6\u5229\u65AF\u548C\u5BCC\u56FE\u7EB3");
        chineseNames.put("Samoa", "\u8428\u6469\u4E9A");
        chineseNames.put("Yemen", "\u4E5F\u95E8");
        chineseNames.put("Mayotte", "\u9A6C\u7EA6\u7279");
        chineseNames.put("South Africa", "\u5357\u975E");
        chineseNames.put("Zambia", "\u8D5E\u6BD4\u4E9A");
        chineseNames.put("Zimbabwe", "\u6D25\u5DF4\u5E03\u97E6");
    }
}
