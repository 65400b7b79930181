// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.product;

public enum Model { MAVIC_2_PRO, PHANTOM_4_PRO_V2, PHANTOM_4_RTK, DJI_AIR_2S }
