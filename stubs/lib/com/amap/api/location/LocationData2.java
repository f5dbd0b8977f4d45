// Stand-in for the AMap location SDK's LocationData2 (no registry here serves that SDK): the
// item type of LocationInfo's list, which nothing here fills.
package com.amap.api.location;

public class LocationData2 {
}
