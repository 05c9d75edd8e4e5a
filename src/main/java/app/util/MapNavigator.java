/*
 * Checks which of three map apps are installed by package name and lists their labels in a
 * single-choice dialog. On a pick, it launches that app's route URI toward the given address. The
 * labels double as dispatch keys in the click handler, so a label must change in both places.
 * Coordinates go into the URIs as the given strings, except in openBaiduMap, which parses them to
 * doubles and transforms them with convertBd09ToGcj02 first.
 */
package app.util;

import util.ToastUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图导航工具类,支持高德、百度、腾讯地图
 */
public class MapNavigator {
    /**
     * 去地图APP打开指定位置
     *
     * @param context   context
     * @param address   地址
     * @param longitude 经度(j)
     * @param latitude  纬度(w)
     */
    public static void chooseMapApp(final Context context, final String address, final String longitude, final String latitude) {
        // The order matches the install checks, and the dialog's `which` index reads back from
        // this same list.
        final List<String> apps = new ArrayList<>();
        if (ValidateUtils.isPackageInstalled(context, "com.autonavi.minimap")) {
            apps.add("高德地图");
        }

        if (ValidateUtils.isPackageInstalled(context, "com.baidu.BaiduMap")) {
            apps.add("百度地图");
        }

        if (ValidateUtils.isPackageInstalled(context, "com.tencent.map")) {
            apps.add("腾讯地图");
        }

        // When no app is installed, a toast is shown and no dialog appears.
        if (apps.size() <= 0) {
            ToastUtils.showLongToast(context, "没有地图应用");
            return;
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, apps);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An index of -1 leaves no item preselected.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String app = apps.get(which);
                if ("高德地图".equals(app)) {
                    openAmap(context, address, longitude, latitude);
                } else if ("百度地图".equals(app)) {
                    openBaiduMap(context, address, longitude, latitude);
                } else if ("腾讯地图".equals(app)) {
                    openTencentMap(context, address, longitude, latitude);
                }
            }
        });

        builder.show();
    }

    /**
     * 高德地图
     */
    private static void openAmap(Context context, String address, String longitude, String latitude) {
        // Latitude comes before longitude in the URI. The address is Uri.encode'd, but the
        // coordinate strings go in as given.
        String url = "androidamap://route/plan/?dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(address) + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Only this intent is bound to a package; the other two go to whichever app handles their
        // URI scheme.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 腾讯地图
     */
    private static void openTencentMap(Context context, String address, String longitude, String latitude) {
        // tocoord takes latitude first, then longitude, separated by a comma.
        String url = "qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=" + Uri.encode(address) + "&tocoord=" + latitude + "," + longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 百度地图
     */
    private static void openBaiduMap(Context context, String address, String longitude, String latitude) {
        // This is the only path that parses the coordinates, so text that is not numeric throws
        // NumberFormatException here.
        double[] baiduLatLng = convertBd09ToGcj02(Double.parseDouble(latitude), Double.parseDouble(longitude));
        String uri = "baidumap://map/direction?destination=name:" + Uri.encode(address) + "|latlng:"
                + baiduLatLng[0] + "," + baiduLatLng[1] + "&mode=driving";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * @return 纬度、经度
     */
    private static double[] convertBd09ToGcj02(double lat, double lng) {
        // The point is converted to polar form, radius z and angle theta. Each is nudged by small
        // sin/cos terms of the other coordinate scaled by x_pi, converted back, and then offset by
        // +0.0065 longitude and +0.006 latitude. The result is returned latitude first, matching
        // the latlng: order in openBaiduMap.
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double longitude = z * Math.cos(theta) + 0.0065;
        double latitude = z * Math.sin(theta) + 0.006;
        return new double[]{latitude, longitude};
    }

    private static final double x_pi = 52.35987755982988;

}
