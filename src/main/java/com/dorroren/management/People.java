/*
 * Builds a map from each name in a fixed list to its display text. The text becomes an HTML link
 * to an image under the configured image path when the paired birthday string matches today's
 * month and day. The two arrays are parallel, and a birthday of "no" means none is known.
 * getPeopleHash reads the date once and then walks the names in order.
 */
package com.dorroren.management;

import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

public class People {
	
			
			/**
			 * Matches a single space; replaceAll then strips every space from a name to form the
			 * image file name, so "First Last" becomes "firstlast".
			 */
			public static final Pattern REP_SPACE = Pattern.compile(" ");
		
				private static final String peopleList[] = {"Aaron Ashby","Brian Birch","Caleb Carver",															
																				"Dennis Dale","Edgar Ellison","Felix Fenwick",
				 																"Gavin Garland","Henry Holt","Ivan Ingram","Jonah Jarvis",
				 																"Kyle Kendall","Liam Lockwood","Marcus Marlow","Nolan Norwood",
				 																"Oscar Oakley","Peter Pryce","Quentin Quill","Roland Rowe",
				 																"Simon Sterling","Trevor Thorne","Victor Vance","Wesley Ward",
				 																"Adrian Abbott","Bernard Blake","Cedric Cole","Dorian Drake",	
				 																"Elliot Easton","Frank 'Sandy' Fulton","Gordon Gray","Harvey Hale",
				 																"Isaac Irving","Jasper Judd","Karl Kemp","Lionel Lane","Martin Moss",
				 																"Neil Nash","Owen Orr","Philip Pike","Ralph Reed","Samuel Shaw",									
				 																"Tobias Trent","Vernon Vale","Walter Wolfe","Alan Archer",
				 																"Bruce Barlow","Clive Crane","Diana Dunn","Peter Pryce","Edwin Eaves",
				 																"Fiona Ford","Grant Gibbs","Hugo Hart","Irene Ives","Julian Keene",
				 																"Kurt Lyle","Lucas Mercer","Nora Nye"};
				
				/**
				 * Read by index alongside the name list, so it must be at least as long or
				 * getPeopleHash throws ArrayIndexOutOfBoundsException; month comes first, then
				 * day.
				 */
				private static final String birthdayList[] = {"1/19/1967",	"1/26/1972",	"1/15/1968",
																								"10/31/1977","9/22/1973","9/8/1974",
																								"12/24/1981","1/17/1966","10/15/1965",
																								"4/14/1967","6/9/2007","9/24/1972",
																								"5/21/1970","2/26/1974","1/3/1973",
																								"6/16/1966","9/12/1965","no","no","04/10/1967",
																								"no","1/18/1955","no","no",
																								"no","1/20/1978","7/1/1973","3/23/1978",
																								"3/26/1999","no","no","no",
																								"no","no","no","no",
																								"no","no","no","no",
																								"no","no","no","no",
																								"no","no","no","no",
																								"no","no","no","no",
																								"no","no","no","no",
																								"no"};
				


				public HashMap<String, String> getPeopleHash() {
					HashMap<String, String> peopleHash = new HashMap<String, String>(peopleList.length);
					
					ASConfig cfg = ASConfig.getCfg();
					
					Calendar c = Calendar.getInstance();
					// Calendar.MONTH counts from zero, so January is 0 and becomes 1 to match the
					// one-based month in the birthday strings.
					long curm = c.get(Calendar.MONTH) + 1;
					long curd = c.get(Calendar.DATE);
					String s = "";
					String extension = ".jpg";
					for (int i = 0; i < peopleList.length; i++) {
						
						s = peopleList[i];
						// Reset on every pass because one entry uses a different extension;
						// without the else branch it would carry over to later names.
						if (s.equals("Ivan Ingram"))
							extension = ".jsp";
						else
							extension = ".jpg";
						
						String bd = birthdayList[i];
						if (!bd.equals("no")) {
							
							String[] bdArray = bd.split("/");
							
							// An unparsable part falls back to -99, which never equals a current
							// month or day, so that entry stays unlinked.
							long birthm = StringUtils.stringToLong(bdArray[0], -99L);
							long birthd = StringUtils.stringToLong(bdArray[1], -99L);

							if (birthm == curm && birthd == curd) 
								s = "<a href=\"" + cfg.imagePath() + "/ovoid/" + REP_SPACE.matcher(s).replaceAll("").toLowerCase() + extension + "\">" + s + "</a>";
							
						}
						// Keyed by the plain name even when the value is a link, so equal names
						// share one key and the later index wins.
						peopleHash.put(peopleList[i], s);
					}
					return peopleHash;
				}
				
				public static void main(String[] args) {
					People p = new People();
					HashMap<String, String> peopleHash = p.getPeopleHash();
					String date = peopleHash.get("Dorian Drake");
					System.out.println(date);
				}

}
