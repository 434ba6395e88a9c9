<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.8" tiledversion="1.8.2" name="objects" tilewidth="256" tileheight="256" tilecount="11" columns="0">
 <grid orientation="orthogonal" width="1" height="1"/>
 <tile id="0">
  <image width="128" height="128" source="tiles/grass.png"/>
 </tile>
 <tile id="1">
  <image width="128" height="128" source="tiles/asphaltDark.png"/>
 </tile>
 <tile id="2">
  <image width="128" height="128" source="tiles/asphaltLight.png"/>
 </tile>
 <tile id="3">
  <image width="128" height="128" source="tiles/wall.png"/>
 </tile>
 <tile id="4">
  <image width="128" height="128" source="tiles/wallCorner.png"/>
 </tile>
 <tile id="5" type="track">
  <image width="24" height="256" source="tiles/finishLine.png"/>
 </tile>
 <tile id="6">
  <properties>
   <property name="shadow" value="tree"/>
  </properties>
  <image width="128" height="128" source="tiles/tree.png"/>
 </tile>
 <tile id="7">
  <properties>
   <property name="shadowName" value="tree"/>
   <property name="shadowHeight" value="2"/>
  </properties>
  <image width="256" height="256" source="tiles/treeShadow.png"/>
 </tile>
 <tile id="8">
  <properties>
   <property name="item" value="nitro"/>
  </properties>
  <image width="120" height="120" source="tiles/nitro.png"/>
 </tile>
 <tile id="9">
  <image width="132" height="132" source="tiles/start.png"/>
 </tile>
 <tile id="10">
  <image width="132" height="132" source="tiles/camera.png"/>
 </tile>
</tileset>
