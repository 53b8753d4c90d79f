<#ftl output_format="HTML">
<#assign patent = patentMap.rsData[0]>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${patent.title}</title></head>
<body>
<p><a href="${pathPrefix}index.html">Home</a></p>
<h1>${patent.title}</h1>
<p>Application number: ${patent.numApplication}</p>
<p>Holders: ${patent.holderList?join(", ")}</p>
<#if entityMap??>
<p>Holder entity: ${entityMap.name} (${entityMap._id})</p>
</#if>
</body>
</html>
