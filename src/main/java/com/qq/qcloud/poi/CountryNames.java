/*
 * Holds one shared lookup table from English place-name strings to localized display strings,
 * filled once in a static initializer when the class is first initialized. Callers read the public
 * static map directly with get, so a name resolves only when it matches a key exactly, character
 * for character and in the same case; for anything else HashMap returns null. There are no
 * methods: the map is the whole interface and is ready as soon as any code touches the class.
 */
package com.qq.qcloud.poi;

import java.util.HashMap;
import java.util.Map;

/**
 * No instances are needed; all access goes through the static field.
 */
public class CountryNames
{
    /**
     * Public and non-final, so any caller can replace the map or add, change and remove entries,
     * and every reader sees the change because the map is shared process-wide. It is a plain
     * HashMap with no synchronization of its own; only the filling done during class
     * initialization is ordered for other threads by the JVM's class-initialization lock.
     */
    public static Map<String, String> countryNames = null;

    /**
     * Runs once, on first use of the class, after the field initializer has set the field to null;
     * entries go in in textual order, but HashMap keeps no order, so iterating the map gives no
     * meaningful sequence and the order of these lines has no effect on lookups.
     */
    static
    {
        if (countryNames == null)
        {
        	// The map starts empty with HashMap's default capacity and grows as the entries below
        	// are added.
        	countryNames = new HashMap<String, String>();
        }
        // Keys are the exact spellings a caller must supply: "HongKong" has no space, so get("Hong
        // Kong") returns null. Values are written as Unicode escapes, so they compile to the same
        // strings whatever source encoding the compiler assumes.
        countryNames.put("HongKong", "\u9999\u6E2F");
        countryNames.put("Taiwan", "\u53F0\u6E7E");
        countryNames.put("Macao", "\u6FB3\u95E8");
        // Only the whole string matches, parentheses included; "USA" or "United States" alone
        // returns null.
        countryNames.put("United States of America (USA)", "\u7F8E\u56FD");
        countryNames.put("Argentina", "\u963F\u6839\u5EF7");
        countryNames.put("Andorra", "\u5B89\u9053\u5C14");
        countryNames.put("United Arab Emirates", "\u963F\u8054\u914B");
        countryNames.put("Afghanistan", "\u963F\u5BCC\u6C57");
        // Some keys join words with "&" ("Antigua & Barbuda", "Bosnia & Herzegovina", "Trinidad &
        // Tobago") while others use "and" ("Heard Island and McDonald Islands"); nothing
        // normalizes them, so "Antigua and Barbuda" is a miss.
        countryNames.put("Antigua & Barbuda", "\u5B89\u63D0\u74DC\u548C\u5DF4\u5E03\u8FBE");
        countryNames.put("Anguilla", "\u5B89\u572D\u62C9");
        countryNames.put("Albania", "\u963F\u5C14\u5DF4\u5C3C\u4E9A");
        countryNames.put("Armenia", "\u4E9A\u7F8E\u5C3C\u4E9A");
        countryNames.put("Angola", "\u5B89\u54E5\u62C9");
        // Keys are not limited to sovereign states: areas such as this one, "Bouvet Island" and
        // "French Southern Territories" have entries too.
        countryNames.put("Antarctica", "\u5357\u6781\u6D32");
        countryNames.put("American Samoa", "\u7F8E\u5C5E\u8428\u6469\u4E9A");
        countryNames.put("Austria", "\u5965\u5730\u5229");
        countryNames.put("Australia", "\u6FB3\u5927\u5229\u4E9A");
        countryNames.put("Aruba", "\u963F\u9C81\u5DF4");
        countryNames.put("Aland Island", "\u5965\u5170\u7FA4\u5C9B");
        countryNames.put("Azerbaijan", "\u963F\u585E\u62DC\u7586");
        countryNames.put("Bosnia & Herzegovina", "\u6CE2\u9ED1");
        countryNames.put("Barbados", "\u5DF4\u5DF4\u591A\u65AF");
        countryNames.put("Bangladesh", "\u5B5F\u52A0\u62C9");
        countryNames.put("Belgium", "\u6BD4\u5229\u65F6");
        // "Burkina" is the only spelling stored for this entry, so a longer form of the name
        // returns null.
        countryNames.put("Burkina", "\u5E03\u57FA\u7EB3\u6CD5\u7D22");
        countryNames.put("Bulgaria", "\u4FDD\u52A0\u5229\u4E9A");
        countryNames.put("Bahrain", "\u5DF4\u6797");
        countryNames.put("Burundi", "\u5E03\u9686\u8FEA");
        countryNames.put("Benin", "\u8D1D\u5B81");
        countryNames.put("Saint Barthélemy", "\u5723\u5DF4\u6CF0\u52D2\u7C73\u5C9B");
        countryNames.put("Bermuda", "\u767E\u6155\u5927");
        countryNames.put("Brunei", "\u6587\u83B1");
        countryNames.put("Bolivia", "\u73BB\u5229\u7EF4\u4E9A");
        countryNames.put("Caribbean Netherlands", "\u8377\u5170\u52A0\u52D2\u6BD4\u533A");
        countryNames.put("Brazil", "\u5DF4\u897F");
        // A leading "The" is part of some keys ("The Bahamas", "The Comoros", "The Philippines")
        // but not of others, so "Bahamas" alone returns null.
        countryNames.put("The Bahamas", "\u5DF4\u54C8\u9A6C");
        countryNames.put("Bhutan", "\u4E0D\u4E39");
        countryNames.put("Bouvet Island", "\u5E03\u97E6\u5C9B");
        countryNames.put("Botswana", "\u535A\u8328\u74E6\u7EB3");
        countryNames.put("Belarus", "\u767D\u4FC4\u7F57\u65AF");
        countryNames.put("Belize", "\u4F2F\u5229\u5179");
        countryNames.put("Canada", "\u52A0\u62FF\u5927");
        countryNames.put("Cocos (Keeling) Islands", "\u79D1\u79D1\u65AF\u7FA4\u5C9B");
        // The two Congo entries are distinct keys with distinct values; "Republic of the Congo"
        // does not match this longer key by prefix, since HashMap compares whole strings.
        countryNames.put("Democratic Republic of the Congo", "\u521A\u679C\uFF08\u91D1\uFF09");
        countryNames.put("Central African Republic", "\u4E2D\u975E");
        countryNames.put("Republic of the Congo", "\u521A\u679C\uFF08\u5E03\uFF09");
        countryNames.put("Switzerland", "\u745E\u58EB");
        countryNames.put("Cote d'Ivoire", "\u79D1\u7279\u8FEA\u74E6");
        countryNames.put("Cook Islands", "\u5E93\u514B\u7FA4\u5C9B");
        countryNames.put("Chile", "\u667A\u5229");
        countryNames.put("Cameroon", "\u5580\u9EA6\u9686");
        countryNames.put("China", "\u4E2D\u56FD");
        countryNames.put("Colombia", "\u54E5\u4F26\u6BD4\u4E9A");
        countryNames.put("Costa Rica", "\u54E5\u65AF\u8FBE\u9ECE\u52A0");
        countryNames.put("Cuba", "\u53E4\u5DF4");
        countryNames.put("Cape Verde", "\u4F5B\u5F97\u89D2");
        countryNames.put("Curacao", "\u5E93\u62C9\u7D22");
        countryNames.put("Christmas Island", "\u5723\u8BDE\u5C9B");
        countryNames.put("Cyprus", "\u585E\u6D66\u8DEF\u65AF");
        countryNames.put("Czech Republic", "\u6377\u514B");
        countryNames.put("Germany", "\u5FB7\u56FD");
        countryNames.put("Djibouti", "\u5409\u5E03\u63D0");
        countryNames.put("Denmark", "\u4E39\u9EA6");
        // "Dominica" and "Dominican Republic" are separate entries and neither lookup falls back
        // to the other; the same holds for "Niger"/"Nigeria", "Sudan"/"South Sudan" and
        // "Samoa"/"American Samoa".
        countryNames.put("Dominica", "\u591A\u7C73\u5C3C\u514B");
        countryNames.put("Dominican Republic", "\u591A\u7C73\u5C3C\u52A0");
        countryNames.put("Algeria", "\u963F\u5C14\u53CA\u5229\u4E9A");
        countryNames.put("Ecuador", "\u5384\u74DC\u591A\u5C14");
        countryNames.put("Estonia", "\u7231\u6C99\u5C3C\u4E9A");
        countryNames.put("Egypt", "\u57C3\u53CA");
        countryNames.put("Western Sahara", "\u897F\u6492\u54C8\u62C9");
        countryNames.put("Eritrea", "\u5384\u7ACB\u7279\u91CC\u4E9A");
        countryNames.put("Spain", "\u897F\u73ED\u7259");
        countryNames.put("Ethiopia", "\u57C3\u585E\u4FC4\u6BD4\u4E9A");
        countryNames.put("Finland", "\u82AC\u5170");
        countryNames.put("Fiji", "\u6590\u6D4E\u7FA4\u5C9B");
        countryNames.put("Falkland Islands", "\u9A6C\u5C14\u7EF4\u7EB3\u65AF\u7FA4\u5C9B\uFF08\u798F\u514B\u5170\uFF09");
        countryNames.put("Federated States of Micronesia", "\u5BC6\u514B\u7F57\u5C3C\u897F\u4E9A\u8054\u90A6");
        countryNames.put("Faroe Islands", "\u6CD5\u7F57\u7FA4\u5C9B");
        countryNames.put("France", "\u6CD5\u56FD");
        countryNames.put("Gabon", "\u52A0\u84EC");
        // Only this full compound string matches; "United Kingdom", "Great Britain" or "England"
        // on its own returns null.
        countryNames.put("Great Britain (United Kingdom; England)", "\u82F1\u56FD");
        countryNames.put("Grenada", "\u683C\u6797\u7EB3\u8FBE");
        countryNames.put("Georgia", "\u683C\u9C81\u5409\u4E9A");
        countryNames.put("French Guiana", "\u6CD5\u5C5E\u572D\u4E9A\u90A3");
        countryNames.put("Guernsey", "\u6839\u897F\u5C9B");
        countryNames.put("Ghana", "\u52A0\u7EB3");
        countryNames.put("Gibraltar", "\u76F4\u5E03\u7F57\u9640");
        countryNames.put("Greenland", "\u683C\u9675\u5170");
        countryNames.put("Gambia", "\u5188\u6BD4\u4E9A");
        countryNames.put("Guinea", "\u51E0\u5185\u4E9A");
        countryNames.put("Guadeloupe", "\u74DC\u5FB7\u7F57\u666E");
        countryNames.put("Equatorial Guinea", "\u8D64\u9053\u51E0\u5185\u4E9A");
        countryNames.put("Greece", "\u5E0C\u814A");
        countryNames.put("South Georgia and the South Sandwich Islands", "\u5357\u4E54\u6CBB\u4E9A\u5C9B\u548C\u5357\u6851\u5A01\u5947\u7FA4\u5C9B");
        countryNames.put("Guatemala", "\u5371\u5730\u9A6C\u62C9");
        countryNames.put("Guam", "\u5173\u5C9B");
        countryNames.put("Guinea-Bissau", "\u51E0\u5185\u4E9A\u6BD4\u7ECD");
        countryNames.put("Guyana", "\u572D\u4E9A\u90A3");
        countryNames.put("Heard Island and McDonald Islands", "\u8D6B\u5FB7\u5C9B\u548C\u9EA6\u514B\u5510\u7EB3\u7FA4\u5C9B");
        countryNames.put("Honduras", "\u6D2A\u90FD\u62C9\u65AF");
        countryNames.put("Croatia", "\u514B\u7F57\u5730\u4E9A");
        countryNames.put("Haiti", "\u6D77\u5730");
        countryNames.put("Hungary", "\u5308\u7259\u5229");
        countryNames.put("Indonesia", "\u5370\u5C3C");
        countryNames.put("Ireland", "\u7231\u5C14\u5170");
        countryNames.put("Israel", "\u4EE5\u8272\u5217");
        countryNames.put("Isle of Man", "\u9A6C\u6069\u5C9B");
        countryNames.put("India", "\u5370\u5EA6");
        countryNames.put("British Indian Ocean Territory", "\u82F1\u5C5E\u5370\u5EA6\u6D0B\u9886\u5730");
        countryNames.put("Iraq", "\u4F0A\u62C9\u514B");
        countryNames.put("Iran", "\u4F0A\u6717");
        countryNames.put("Iceland", "\u51B0\u5C9B");
        countryNames.put("Italy", "\u610F\u5927\u5229");
        countryNames.put("Jersey", "\u6CFD\u897F\u5C9B");
        countryNames.put("Jamaica", "\u7259\u4E70\u52A0");
        countryNames.put("Jordan", "\u7EA6\u65E6");
        countryNames.put("Japan", "\u65E5\u672C");
        countryNames.put("Kenya", "\u80AF\u5C3C\u4E9A");
        countryNames.put("Kyrgyzstan", "\u5409\u5C14\u5409\u65AF\u65AF\u5766");
        countryNames.put("Cambodia", "\u67EC\u57D4\u5BE8");
        countryNames.put("Kiribati", "\u57FA\u91CC\u5DF4\u65AF");
        countryNames.put("The Comoros", "\u79D1\u6469\u7F57");
        // Abbreviations are mixed: "St." starts some keys ("St. Kitts & Nevis", "St. Lucia", "St.
        // Helena & Dependencies", "St. Vincent & the Grenadines") while others spell out "Saint"
        // ("Saint Martin (France)", "Saint-Pierre and Miquelon", "Saint Barthélemy"), so callers
        // must use the stored form.
        countryNames.put("St. Kitts & Nevis", "\u5723\u57FA\u8328\u548C\u5C3C\u7EF4\u65AF");
        countryNames.put("North Korea", "\u671D\u9C9C");
        countryNames.put("South Korea", "\u97E9\u56FD");
        countryNames.put("Kuwait", "\u79D1\u5A01\u7279");
        countryNames.put("Cayman Islands", "\u5F00\u66FC\u7FA4\u5C9B");
        countryNames.put("Kazakhstan", "\u54C8\u8428\u514B\u65AF\u5766");
        countryNames.put("Laos", "\u8001\u631D");
        countryNames.put("Lebanon", "\u9ECE\u5DF4\u5AE9");
        countryNames.put("St. Lucia", "\u5723\u5362\u897F\u4E9A");
        countryNames.put("Liechtenstein", "\u5217\u652F\u6566\u58EB\u767B");
        countryNames.put("Sri Lanka", "\u65AF\u91CC\u5170\u5361");
        countryNames.put("Liberia", "\u5229\u6BD4\u91CC\u4E9A");
        countryNames.put("Lesotho", "\u83B1\u7D22\u6258");
        countryNames.put("Lithuania", "\u7ACB\u9676\u5B9B");
        countryNames.put("Luxembourg", "\u5362\u68EE\u5821");
        countryNames.put("Latvia", "\u62C9\u8131\u7EF4\u4E9A");
        countryNames.put("Libya", "\u5229\u6BD4\u4E9A");
        countryNames.put("Morocco", "\u6469\u6D1B\u54E5");
        countryNames.put("Monaco", "\u6469\u7EB3\u54E5");
        countryNames.put("Moldova", "\u6469\u5C14\u591A\u74E6");
        countryNames.put("Montenegro", "\u9ED1\u5C71");
        countryNames.put("Saint Martin (France)", "\u6CD5\u5C5E\u5723\u9A6C\u4E01");
        countryNames.put("Madagascar", "\u9A6C\u8FBE\u52A0\u65AF\u52A0");
        countryNames.put("Marshall islands", "\u9A6C\u7ECD\u5C14\u7FA4\u5C9B");
        // The parenthesized text is part of the key, as in "Myanmar (Burma)", "Timor-Leste (East
        // Timor)" and "Vatican City (The Holy See)"; neither half alone matches.
        countryNames.put("Republic of Macedonia (FYROM)", "\u9A6C\u5176\u987F");
        countryNames.put("Mali", "\u9A6C\u91CC");
        countryNames.put("Myanmar (Burma)", "\u7F05\u7538");
        countryNames.put("Mongolia", "\u8499\u53E4\u56FD");
        countryNames.put("Northern Mariana Islands", "\u5317\u9A6C\u91CC\u4E9A\u7EB3\u7FA4\u5C9B");
        countryNames.put("Martinique", "\u9A6C\u63D0\u5C3C\u514B");
        countryNames.put("Mauritania", "\u6BDB\u91CC\u5854\u5C3C\u4E9A");
        countryNames.put("Montserrat", "\u8499\u585E\u62C9\u7279\u5C9B");
        countryNames.put("Malta", "\u9A6C\u8033\u4ED6");
        countryNames.put("Mauritius", "\u6BDB\u91CC\u6C42\u65AF");
        countryNames.put("Maldives", "\u9A6C\u5C14\u4EE3\u592B");
        countryNames.put("Malawi", "\u9A6C\u62C9\u7EF4");
        countryNames.put("Mexico", "\u58A8\u897F\u54E5");
        countryNames.put("Malaysia", "\u9A6C\u6765\u897F\u4E9A");
        countryNames.put("Mozambique", "\u83AB\u6851\u6BD4\u514B");
        countryNames.put("Namibia", "\u7EB3\u7C73\u6BD4\u4E9A");
        countryNames.put("New Caledonia", "\u65B0\u5580\u91CC\u591A\u5C3C\u4E9A");
        countryNames.put("Niger", "\u5C3C\u65E5\u5C14");
        countryNames.put("Norfolk Island", "\u8BFA\u798F\u514B\u5C9B");
        countryNames.put("Nigeria", "\u5C3C\u65E5\u5229\u4E9A");
        countryNames.put("Nicaragua", "\u5C3C\u52A0\u62C9\u74DC");
        countryNames.put("Netherlands", "\u8377\u5170");
        countryNames.put("Norway", "\u632A\u5A01");
        countryNames.put("Nepal", "\u5C3C\u6CCA\u5C14");
        countryNames.put("Nauru", "\u7459\u9C81");
        countryNames.put("Niue", "\u7EBD\u57C3");
        countryNames.put("New Zealand", "\u65B0\u897F\u5170");
        countryNames.put("Oman", "\u963F\u66FC");
        countryNames.put("Panama", "\u5DF4\u62FF\u9A6C");
        countryNames.put("Peru", "\u79D8\u9C81");
        countryNames.put("French polynesia", "\u6CD5\u5C5E\u6CE2\u5229\u5C3C\u897F\u4E9A");
        countryNames.put("Papua New Guinea", "\u5DF4\u5E03\u4E9A\u65B0\u51E0\u5185\u4E9A");
        countryNames.put("The Philippines", "\u83F2\u5F8B\u5BBE");
        countryNames.put("Pakistan", "\u5DF4\u57FA\u65AF\u5766");
        countryNames.put("Poland", "\u6CE2\u5170");
        countryNames.put("Saint-Pierre and Miquelon", "\u5723\u76AE\u57C3\u5C14\u548C\u5BC6\u514B\u9686");
        countryNames.put("Pitcairn Islands", "\u76AE\u7279\u51EF\u6069\u7FA4\u5C9B");
        countryNames.put("Puerto Rico", "\u6CE2\u591A\u9ECE\u5404");
        countryNames.put("Palestinian territories", "\u5DF4\u52D2\u65AF\u5766");
        countryNames.put("Portugal", "\u8461\u8404\u7259");
        countryNames.put("Palau", "\u5E15\u52B3");
        countryNames.put("Paraguay", "\u5DF4\u62C9\u572D");
        countryNames.put("Qatar", "\u5361\u5854\u5C14");
        // Because of the escape, this key is the same whatever the source file encoding. A caller
        // passing a decomposed form (plain e followed by a combining accent) would still miss,
        // because String equality compares chars, not normalized text.
        countryNames.put("R\u00E9union", "\u7559\u5C3C\u6C6A");
        countryNames.put("Romania", "\u7F57\u9A6C\u5C3C\u4E9A");
        countryNames.put("Serbia", "\u585E\u5C14\u7EF4\u4E9A");
        // Stored under the long form only; "Russia" returns null.
        countryNames.put("Russian Federation", "\u4FC4\u7F57\u65AF");
        countryNames.put("Rwanda", "\u5362\u65FA\u8FBE");
        countryNames.put("Saudi Arabia", "\u6C99\u7279\u963F\u62C9\u4F2F");
        countryNames.put("Solomon Islands", "\u6240\u7F57\u95E8\u7FA4\u5C9B");
        countryNames.put("Seychelles", "\u585E\u820C\u5C14");
        countryNames.put("Sudan", "\u82CF\u4E39");
        countryNames.put("Sweden", "\u745E\u5178");
        countryNames.put("Singapore", "\u65B0\u52A0\u5761");
        countryNames.put("St. Helena & Dependencies", "\u5723\u8D6B\u52D2\u62FF");
        countryNames.put("Slovenia", "\u65AF\u6D1B\u6587\u5C3C\u4E9A");
        countryNames.put("Svalbard and Jan Mayen", "\u65AF\u74E6\u5C14\u5DF4\u7FA4\u5C9B\u548C\u626C\u9A6C\u5EF6\u5C9B");
        countryNames.put("Slovakia", "\u65AF\u6D1B\u4F10\u514B");
        countryNames.put("Sierra Leone", "\u585E\u62C9\u5229\u6602");
        countryNames.put("San Marino", "\u5723\u9A6C\u529B\u8BFA");
        countryNames.put("Senegal", "\u585E\u5185\u52A0\u5C14");
        countryNames.put("Somalia", "\u7D22\u9A6C\u91CC");
        countryNames.put("Suriname", "\u82CF\u91CC\u5357");
        countryNames.put("South Sudan", "\u5357\u82CF\u4E39");
        countryNames.put("Sao Tome & Principe", "\u5723\u591A\u7F8E\u548C\u666E\u6797\u897F\u6BD4");
        countryNames.put("El Salvador", "\u8428\u5C14\u74E6\u591A");
        // Distinct from "Saint Martin (France)" above; both keys exist and map to different
        // values.
        countryNames.put("Sint Maarten", "\u8377\u5C5E\u5723\u9A6C\u4E01");
        countryNames.put("Syria", "\u53D9\u5229\u4E9A");
        countryNames.put("Swaziland", "\u65AF\u5A01\u58EB\u5170");
        countryNames.put("Turks & Caicos Islands", "\u7279\u514B\u65AF\u548C\u51EF\u79D1\u65AF\u7FA4\u5C9B");
        countryNames.put("Chad", "\u4E4D\u5F97");
        countryNames.put("French Southern Territories", "\u6CD5\u5C5E\u5357\u90E8\u9886\u5730");
        countryNames.put("Togo", "\u591A\u54E5");
        countryNames.put("Thailand", "\u6CF0\u56FD");
        countryNames.put("Tajikistan", "\u5854\u5409\u514B\u65AF\u5766");
        countryNames.put("Tokelau", "\u6258\u514B\u52B3");
        countryNames.put("Timor-Leste (East Timor)", "\u4E1C\u5E1D\u6C76");
        countryNames.put("Turkmenistan", "\u571F\u5E93\u66FC\u65AF\u5766");
        countryNames.put("Tunisia", "\u7A81\u5C3C\u65AF");
        countryNames.put("Tonga", "\u6C64\u52A0");
        // "Turkey" and the literal "Türkiye" below map to identical escaped values, so both
        // spellings resolve to the same text, and a reverse search by value finds two keys.
        countryNames.put("Turkey", "\u571F\u8033\u5176");
        // Like "Saint Barthélemy", a literal non-ASCII key whose compiled form depends on the
        // source encoding.
        countryNames.put("Türkiye", "\u571F\u8033\u5176");
        countryNames.put("Trinidad & Tobago", "\u7279\u7ACB\u5C3C\u8FBE\u548C\u591A\u5DF4\u54E5");
        countryNames.put("Tuvalu", "\u56FE\u74E6\u5362");
        countryNames.put("Tanzania", "\u5766\u6851\u5C3C\u4E9A");
        countryNames.put("Ukraine", "\u4E4C\u514B\u5170");
        countryNames.put("Uganda", "\u4E4C\u5E72\u8FBE");
        countryNames.put("United States Minor Outlying Islands", "\u7F8E\u56FD\u672C\u571F\u5916\u5C0F\u5C9B\u5C7F");
        countryNames.put("Uruguay", "\u4E4C\u62C9\u572D");
        countryNames.put("Uzbekistan", "\u4E4C\u5179\u522B\u514B\u65AF\u5766");
        countryNames.put("Vatican City (The Holy See)", "\u68B5\u8482\u5188");
        countryNames.put("St. Vincent & the Grenadines", "\u5723\u6587\u68EE\u7279\u548C\u683C\u6797\u7EB3\u4E01\u65AF");
        countryNames.put("Venezuela", "\u59D4\u5185\u745E\u62C9");
        countryNames.put("British Virgin Islands", "\u82F1\u5C5E\u7EF4\u5C14\u4EAC\u7FA4\u5C9B");
        // The two Virgin Islands entries differ only in their leading words, and each needs its
        // full key.
        countryNames.put("United States Virgin Islands", "\u7F8E\u5C5E\u7EF4\u5C14\u4EAC\u7FA4\u5C9B");
        countryNames.put("Vietnam", "\u8D8A\u5357");
        countryNames.put("Vanuatu", "\u74E6\u52AA\u963F\u56FE");
        countryNames.put("Wallis and Futuna", "\u74E6\u5229\u65AF\u548C\u5BCC\u56FE\u7EB3");
        countryNames.put("Samoa", "\u8428\u6469\u4E9A");
        countryNames.put("Yemen", "\u4E5F\u95E8");
        countryNames.put("Mayotte", "\u9A6C\u7EA6\u7279");
        countryNames.put("South Africa", "\u5357\u975E");
        countryNames.put("Zambia", "\u8D5E\u6BD4\u4E9A");
        // After this last put the map holds every pair above; a later put with an existing key
        // overwrites that entry's value rather than adding a second one.
        countryNames.put("Zimbabwe", "\u6D25\u5DF4\u5E03\u97E6");
    }
}
