/*
 * Turns numeric error codes into localized message strings taken from app resources, with a
 * generic fallback text for codes that have no entry. The String overload parses its argument as a
 * decimal int and hands it to the int overload, which does the lookup with a single switch. Each
 * listed code maps to the resource with the same number, except that 0 and 1 share one message.
 */
package com.valbetro.mvm.manager;

import android.content.Context;

import com.valbetro.ezViewX.R;

public class ErrorMsgManager {
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, empty, whitespace-padded or
	 * out-of-int-range text, so no lookup happens for such input. A leading sign is accepted, so
	 * "+100" is looked up as 100.
	 */
	public static String getErrorMsg(Context ctx, String err_code) {
		return getErrorMsg(ctx, Integer.parseInt(err_code));
	}
	
	/**
	 * ctx is used only by the listed codes. The default branch never touches it, so an unlisted
	 * code still returns text even when ctx is null.
	 */
	public static String getErrorMsg(Context ctx, int err_code) {
		// Every branch of the switch assigns err_msg, so this empty initial value is never
		// returned.
		String err_msg = "";
		
		switch( err_code ) {
		case 0	:	err_msg = ctx.getString(R.string.ERR_0);	  break;
		// Code 1 reuses the ERR_0 resource, so codes 0 and 1 show the user identical text.
		case 1	:	err_msg = ctx.getString(R.string.ERR_0);	  break;
		case 100	:	err_msg = ctx.getString(R.string.ERR_100);	  break;
		case 101	:	err_msg = ctx.getString(R.string.ERR_101);	  break;
		case 102	:	err_msg = ctx.getString(R.string.ERR_102);	  break;
		
		// The codes are sparse: 103 to 110 have no case and fall through to the default text.
		case 111	:	err_msg = ctx.getString(R.string.ERR_111);	  break;
		case 112	:	err_msg = ctx.getString(R.string.ERR_112);	  break;
		case 113	:	err_msg = ctx.getString(R.string.ERR_113);	  break;
		
		// The 1100 block runs from 1100 to 1128 but skips 1117, so 1117 yields "error(code:1117)".
		case 1100	:	err_msg = ctx.getString(R.string.ERR_1100);	  break;
		case 1101	:	err_msg = ctx.getString(R.string.ERR_1101);	  break;
		case 1102	:	err_msg = ctx.getString(R.string.ERR_1102);	  break;
		case 1103	:	err_msg = ctx.getString(R.string.ERR_1103);	  break;
		case 1104	:	err_msg = ctx.getString(R.string.ERR_1104);	  break;
		case 1105	:	err_msg = ctx.getString(R.string.ERR_1105);	  break;
		case 1106	:	err_msg = ctx.getString(R.string.ERR_1106);	  break;
		case 1107	:	err_msg = ctx.getString(R.string.ERR_1107);	  break;
		case 1108	:	err_msg = ctx.getString(R.string.ERR_1108);	  break;
		case 1109	:	err_msg = ctx.getString(R.string.ERR_1109);	  break;
		case 1110	:	err_msg = ctx.getString(R.string.ERR_1110);	  break;
		case 1111	:	err_msg = ctx.getString(R.string.ERR_1111);	  break;
		case 1112	:	err_msg = ctx.getString(R.string.ERR_1112);	  break;
		case 1113	:	err_msg = ctx.getString(R.string.ERR_1113);	  break;
		case 1114	:	err_msg = ctx.getString(R.string.ERR_1114);	  break;
		case 1115	:	err_msg = ctx.getString(R.string.ERR_1115);	  break;
		case 1116	:	err_msg = ctx.getString(R.string.ERR_1116);	  break;
		case 1118	:	err_msg = ctx.getString(R.string.ERR_1118);	  break;
		case 1119	:	err_msg = ctx.getString(R.string.ERR_1119);	  break;
		case 1120	:	err_msg = ctx.getString(R.string.ERR_1120);	  break;
		case 1121	:	err_msg = ctx.getString(R.string.ERR_1121);	  break;
		case 1122	:	err_msg = ctx.getString(R.string.ERR_1122);	  break;
		case 1123	:	err_msg = ctx.getString(R.string.ERR_1123);	  break;
		case 1124	:	err_msg = ctx.getString(R.string.ERR_1124);	  break;
		case 1125	:	err_msg = ctx.getString(R.string.ERR_1125);	  break;
		case 1126	:	err_msg = ctx.getString(R.string.ERR_1126);	  break;
		case 1127	:	err_msg = ctx.getString(R.string.ERR_1127);	  break;
		case 1128	:	err_msg = ctx.getString(R.string.ERR_1128);	  break;
		// 1200 to 1210 form a contiguous block; 1211 and above in that range use the fallback.
		case 1200	:	err_msg = ctx.getString(R.string.ERR_1200);	  break;
		case 1201	:	err_msg = ctx.getString(R.string.ERR_1201);	  break;
		case 1202	:	err_msg = ctx.getString(R.string.ERR_1202);	  break;
		case 1203	:	err_msg = ctx.getString(R.string.ERR_1203);	  break;
		case 1204	:	err_msg = ctx.getString(R.string.ERR_1204);	  break;
		case 1205	:	err_msg = ctx.getString(R.string.ERR_1205);	  break;
		case 1206	:	err_msg = ctx.getString(R.string.ERR_1206);	  break;
		case 1207	:	err_msg = ctx.getString(R.string.ERR_1207);	  break;
		case 1208	:	err_msg = ctx.getString(R.string.ERR_1208);	  break;
		case 1209	:	err_msg = ctx.getString(R.string.ERR_1209);	  break;
		case 1210	:	err_msg = ctx.getString(R.string.ERR_1210);	  break;
		// 1300 to 1312 are contiguous.
		case 1300	:	err_msg = ctx.getString(R.string.ERR_1300);	  break;
		case 1301	:	err_msg = ctx.getString(R.string.ERR_1301);	  break;
		case 1302	:	err_msg = ctx.getString(R.string.ERR_1302);	  break;
		case 1303	:	err_msg = ctx.getString(R.string.ERR_1303);	  break;
		case 1304	:	err_msg = ctx.getString(R.string.ERR_1304);	  break;
		case 1305	:	err_msg = ctx.getString(R.string.ERR_1305);	  break;
		case 1306	:	err_msg = ctx.getString(R.string.ERR_1306);	  break;
		case 1307	:	err_msg = ctx.getString(R.string.ERR_1307);	  break;
		case 1308	:	err_msg = ctx.getString(R.string.ERR_1308);	  break;
		case 1309	:	err_msg = ctx.getString(R.string.ERR_1309);	  break;
		case 1310	:	err_msg = ctx.getString(R.string.ERR_1310);	  break;
		case 1311	:	err_msg = ctx.getString(R.string.ERR_1311);	  break;
		case 1312	:	err_msg = ctx.getString(R.string.ERR_1312);	  break;
		// 1400 to 1427 are contiguous.
		case 1400	:	err_msg = ctx.getString(R.string.ERR_1400);	  break;
		case 1401	:	err_msg = ctx.getString(R.string.ERR_1401);	  break;
		case 1402	:	err_msg = ctx.getString(R.string.ERR_1402);	  break;
		case 1403	:	err_msg = ctx.getString(R.string.ERR_1403);	  break;
		case 1404	:	err_msg = ctx.getString(R.string.ERR_1404);	  break;
		case 1405	:	err_msg = ctx.getString(R.string.ERR_1405);	  break;
		case 1406	:	err_msg = ctx.getString(R.string.ERR_1406);	  break;
		case 1407	:	err_msg = ctx.getString(R.string.ERR_1407);	  break;
		case 1408	:	err_msg = ctx.getString(R.string.ERR_1408);	  break;
		case 1409	:	err_msg = ctx.getString(R.string.ERR_1409);	  break;
		case 1410	:	err_msg = ctx.getString(R.string.ERR_1410);	  break;
		case 1411	:	err_msg = ctx.getString(R.string.ERR_1411);	  break;
		case 1412	:	err_msg = ctx.getString(R.string.ERR_1412);	  break;
		case 1413	:	err_msg = ctx.getString(R.string.ERR_1413);	  break;
		case 1414	:	err_msg = ctx.getString(R.string.ERR_1414);	  break;
		case 1415	:	err_msg = ctx.getString(R.string.ERR_1415);	  break;
		case 1416	:	err_msg = ctx.getString(R.string.ERR_1416);	  break;
		case 1417	:	err_msg = ctx.getString(R.string.ERR_1417);	  break;
		case 1418	:	err_msg = ctx.getString(R.string.ERR_1418);	  break;
		case 1419	:	err_msg = ctx.getString(R.string.ERR_1419);	  break;
		case 1420	:	err_msg = ctx.getString(R.string.ERR_1420);	  break;
		case 1421	:	err_msg = ctx.getString(R.string.ERR_1421);	  break;
		case 1422	:	err_msg = ctx.getString(R.string.ERR_1422);	  break;
		case 1423	:	err_msg = ctx.getString(R.string.ERR_1423);	  break;
		case 1424	:	err_msg = ctx.getString(R.string.ERR_1424);	  break;
		case 1425	:	err_msg = ctx.getString(R.string.ERR_1425);	  break;
		case 1426	:	err_msg = ctx.getString(R.string.ERR_1426);	  break;
		case 1427	:	err_msg = ctx.getString(R.string.ERR_1427);	  break;
		// 1500 to 1505 are contiguous.
		case 1500	:	err_msg = ctx.getString(R.string.ERR_1500);	  break;
		case 1501	:	err_msg = ctx.getString(R.string.ERR_1501);	  break;
		case 1502	:	err_msg = ctx.getString(R.string.ERR_1502);	  break;
		case 1503	:	err_msg = ctx.getString(R.string.ERR_1503);	  break;
		case 1504	:	err_msg = ctx.getString(R.string.ERR_1504);	  break;
		case 1505	:	err_msg = ctx.getString(R.string.ERR_1505);	  break;
		// 1600 to 1605 and 1650 to 1654 are two separate blocks, so 1606 to 1649 use the fallback.
		case 1600	:	err_msg = ctx.getString(R.string.ERR_1600);	  break;
		case 1601	:	err_msg = ctx.getString(R.string.ERR_1601);	  break;
		case 1602	:	err_msg = ctx.getString(R.string.ERR_1602);	  break;
		case 1603	:	err_msg = ctx.getString(R.string.ERR_1603);	  break;
		case 1604	:	err_msg = ctx.getString(R.string.ERR_1604);	  break;
		case 1605	:	err_msg = ctx.getString(R.string.ERR_1605);	  break;
		case 1650	:	err_msg = ctx.getString(R.string.ERR_1650);	  break;
		case 1651	:	err_msg = ctx.getString(R.string.ERR_1651);	  break;
		case 1652	:	err_msg = ctx.getString(R.string.ERR_1652);	  break;
		case 1653	:	err_msg = ctx.getString(R.string.ERR_1653);	  break;
		case 1654	:	err_msg = ctx.getString(R.string.ERR_1654);	  break;
		// From here on only the listed values have resources; for example, 1702 or 2003 get the
		// default text.
		case 1701	:	err_msg = ctx.getString(R.string.ERR_1701);	  break;
		case 1801	:	err_msg = ctx.getString(R.string.ERR_1801);	  break;
		case 1802	:	err_msg = ctx.getString(R.string.ERR_1802);	  break;
		case 1901	:	err_msg = ctx.getString(R.string.ERR_1901);	  break;
		case 2001	:	err_msg = ctx.getString(R.string.ERR_2001);	  break;
		case 2002	:	err_msg = ctx.getString(R.string.ERR_2002);	  break;
		case 2101	:	err_msg = ctx.getString(R.string.ERR_2101);	  break;
		case 2102	:	err_msg = ctx.getString(R.string.ERR_2102);	  break;
	
		default:
			// The code is appended in decimal, so -5 yields "error(code:-5)" and 9999 yields
			// "error(code:9999)".
			err_msg = "error(code:" + err_code + ")";
			break;
		}
		
		return err_msg;
	}

	
}
